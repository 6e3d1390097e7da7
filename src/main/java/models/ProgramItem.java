/*
 * Immutable data for one programs-list row: the id handed to the program page, a drawable resource
 * id and the shown name.
 */
package models;

/**A program of the school as the programs list shows it*/
public class ProgramItem {

    private final int id;
    private final int resource;
    private final String name;

    public ProgramItem(int id, int resource, String name) {
        this.id = id;
        this.resource = resource;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getResource() {
        return resource;
    }

    public String getName() {
        return name;
    }
}
