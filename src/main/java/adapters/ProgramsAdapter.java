/*
 * Binds each ProgramItem in the given list to an inflated row_program row. The row shows the
 * item's image resource, loaded through the given Glide RequestManager, and its name. A click
 * starts AC_SCHOOL_PROGRAM with the item's id as the "p_id" extra. The list is kept by reference,
 * so the caller must notify the adapter after changing it.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.norrovik.SamaaAden.R;
import com.norrovik.school.ACTIVITIES.AC_SCHOOL_PROGRAM;

import models.ProgramItem;

import java.util.List;

/**Rows of the programs list; a tap opens the program's page*/
public class ProgramsAdapter extends RecyclerView.Adapter<ProgramsAdapter.Holder> {

    private final RequestManager glide;
    private final List<ProgramItem> items;
    private final Context context;

    public ProgramsAdapter(RequestManager glide, List<ProgramItem> items, Context context) {
        this.glide = glide;
        // Held as given, not copied; getItemCount and onBindViewHolder read it live.
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so the row gets its layout params, and attachToRoot is false
        // because RecyclerView attaches holder views itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_program, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ProgramItem item = items.get(position);
        glide.load(item.getResource()).into(holder.img);
        holder.name.setText(item.getName());
        // The listener is set again on every bind because holders are recycled, so each click
        // captures the item now at this position. No new-task flag is added, so the context must
        // be an Activity.
        holder.itemView.setOnClickListener(v -> context.startActivity(
                new Intent(context, AC_SCHOOL_PROGRAM.class).putExtra("p_id", item.getId())));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView img;
        final TextView name;

        Holder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
            name = view.findViewById(R.id.name);
        }
    }
}
