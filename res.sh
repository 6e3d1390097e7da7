# Run by Maven before compiling: unpacks the AARs it copied to target/aar into target/classes,
# links the app's and their resources with aapt into R sources and target/resources.ap_,
# and points Robolectric at them.
set -e
cd target
res=; pkgs=
for a in aar/*.aar; do
  d=${a%.aar}
  rm -rf $d; unzip -qo $a -d $d; unzip -qo $d/classes.jar -d classes
  for j in $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d classes; done
  [ -d $d/res ] || continue
  find $d/res -name '*.xml' | xargs -r sed -i -e 's/<id name=/<item type="id" name=/' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
    -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g'
  find $d/res -path '*/layout*.xml' | xargs -r sed -i 's/@id\//@+id\//g'
  res="$res -S $d/res"; pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
mkdir -p r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${pkgs#:} -J r -F resources.ap_
printf 'android_merged_manifest=%s/../src/main/AndroidManifest.xml\nandroid_resource_apk=%s/resources.ap_\nandroid_custom_package=com.norrovik.SamaaAden\n' \
  $PWD $PWD > test-classes/com/android/tools/test_config.properties
