#!/bin/sh
# Puts the AARs' classes on the class path ($1: the app's AARs, $2: the tests'), links the app's
# resources with theirs through Debian's aapt (R with final ids, the resource APK) and writes
# Robolectric's config. Run by Maven in generate-sources.
set -e
T=$PWD/target; A=$T/aar; res=""; pkgs=""
rm -rf "$A"; mkdir -p "$A" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
unpack() {
  for f in $(echo "$1" | tr ':' ' '); do
    d=$A/$(basename "$f" .aar); mkdir -p "$d"; (cd "$d" && jar xf "$f")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$2" && jar xf "$j"); done
    if [ "$2" = "$T/classes" ] && [ -d "$d/res" ]; then
      res="$res -S $d/res"
      pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
  done
}
unpack "$1" "$T/classes"
unpack "$2" "$T/test-classes"
# aapt (API 29) cannot read some aapt2-era forms in the libraries' res/.
find "$A" -path '*/res/values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
  -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
find "$A" -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "${pkgs#:}"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=ir.norsavia.caar\n' \
  "$PWD/src/main/AndroidManifest.xml" "$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
