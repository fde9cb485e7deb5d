#!/bin/sh
# Puts the AARs' classes on the class path ($1: the app's AARs, $2: the tests'), links the app's
# resources with theirs through Debian's aapt (R with final ids, the resource APK) and writes
# Robolectric's config. Run by Maven in generate-sources; the AARs are unpacked once per pom.xml.
set -e
T=$PWD/target; A=$T/aar; res=""; pkgs=""
unpack() {
  for f in $(echo "$1" | tr ':' ' '); do
    d=$A/$2/$(basename "$f" .aar); mkdir -p "$d"; (cd "$d" && jar xf "$f")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then (cd "$3" && jar xf "$j"); fi; done
  done
}
if [ ! -f "$A/done" ] || [ pom.xml -nt "$A/done" ] || [ ! -d "$T/test-classes/androidx" ]; then
  rm -rf "$A"; mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
  unpack "$1" main "$T/classes"
  unpack "$2" test "$T/test-classes"
  # aapt (API 29) cannot read some aapt2-era forms in the libraries' res/.
  find "$A" -path '*/res/values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
    -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
  find "$A" -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
  touch "$A/done"
fi
for d in "$A"/main/*; do
  [ -d "$d/res" ] || continue
  res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "${pkgs#:}"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=ir.norsavia.caar\n' \
  "$PWD/src/main/AndroidManifest.xml" "$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
