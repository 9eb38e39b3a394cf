#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin has copied every
# resolved AAR to target/aar/<scope>/. It
#  1. unpacks each AAR and copies the classes of its classes.jar into target/classes (test-scoped
#     AARs: target/test-classes), which puts them on the compile and test class path;
#  2. compiles src/main/res plus the res/ of every non-test AAR into one resource APK, target/res.ap_,
#     with Debian's aapt (v1) against the API 29 framework-res.apk, and generates R.java (in
#     target/generated-sources/r) for the library's package and for every AAR package whose
#     classes use their own R;
#  3. writes com/android/tools/test_config.properties, which tells Robolectric where APK and manifest are.
# Needs: apt-get install -y aapt android-framework-res
set -euo pipefail

TARGET=$(mkdir -p "${1:-target}" && cd "${1:-target}" && pwd)
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$PWD/src/main/AndroidManifest.xml
GEN=$TARGET/generated-sources/r
APK=$TARGET/res.ap_

command -v aapt >/dev/null || { echo "aapt.sh: no aapt; run: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "aapt.sh: no $FRAMEWORK; run: apt-get install -y android-framework-res" >&2; exit 1; }

pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }

res=(-S src/main/res)   # on a conflict the first -S wins: the library's own res/ comes first
extra=()                # packages that get an R class besides the library's own
for aar in "$TARGET"/aar/*/*.aar; do
  [ -e "$aar" ] || continue
  dir=${aar%.aar}
  scope=$(basename "$(dirname "$aar")")
  rm -rf "$dir" && unzip -qq "$aar" -d "$dir"
  unzip -qq "$dir/classes.jar" -d "$dir/classes" && rm -rf "$dir/classes/META-INF"
  if [ "$scope" = test ]; then
    mkdir -p "$TARGET/test-classes" && cp -R "$dir/classes/." "$TARGET/test-classes/"
    continue
  fi
  mkdir -p "$TARGET/classes" && cp -R "$dir/classes/." "$TARGET/classes/"
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    # aapt v1 rejects a format on a framework attribute that a styleable reuses, e.g.
    # <attr format="float" name="android:alpha"/> in constraintlayout 2.x (aapt2 accepts it)
    find "$dir/res" -path '*/values*' -name '*.xml' \
      -exec sed -i -E 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    res+=(-S "$dir/res")
  fi
  p=$(pkg "$dir/AndroidManifest.xml")
  # its code reads its own (non-final) R fields at run time, e.g. androidx/appcompat/R$styleable
  if grep -rqaF "${p//.//}/R\$" "$dir/classes"; then extra+=("$p"); fi
done

rm -rf "$GEN" && mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$(IFS=:; echo "${extra[*]}")"} \
  -M "$MANIFEST" "${res[@]}" -I "$FRAMEWORK" -J "$GEN" -F "$APK"

# Robolectric 4.18.1 reads exactly these three keys (org.robolectric.internal.DefaultManifestFactory).
conf=$TARGET/test-classes/com/android/tools/test_config.properties
mkdir -p "$(dirname "$conf")"
printf '%s\n' "android_merged_manifest=$MANIFEST" "android_resource_apk=$APK" \
  "android_custom_package=$(pkg "$MANIFEST")" > "$conf"
echo "aapt.sh: $APK; R.java for $(pkg "$MANIFEST") ${extra[*]}"
