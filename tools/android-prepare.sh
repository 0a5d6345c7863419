#!/usr/bin/env bash
# Android build steps that Maven cannot do by itself. Run by exec-maven-plugin in
# generate-sources, after maven-dependency-plugin copied the AARs (initialize).
# Usage: android-prepare.sh BASEDIR BUILD_DIR APP_PACKAGE [EXTRA_R_PACKAGES]
#  1. unpacks every AAR (target/aar-files/main = compile/runtime scope,
#     target/aar-files/all = all scopes; test-only = all minus main)
#  2. puts the classes of each AAR (classes.jar + libs/*.jar) into target/classes
#     (main) or target/test-classes (test-only): Maven never puts an AAR on a class path
#  3. patches library resources for the old aapt (v1) from Debian
#  4. runs aapt: R.java for the app and for every library package, and the
#     resource apk (resources.arsc + compiled XML + assets) for Robolectric
#  5. writes com/android/tools/test_config.properties for Robolectric
#  6. relocates kotlin-android-extensions for kotlin-maven-plugin (see Relocate.java)
set -euo pipefail
base=$1; build=$2; pkg=$3; own=${4:-}
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw missing: apt-get install android-framework-res" >&2; exit 1; }

aars=$build/aars
rm -rf "$aars"; mkdir -p "$aars/main" "$aars/test"
for f in "$build"/aar-files/main/*.aar; do
  [ -e "$f" ] || continue
  n=$(basename "$f" .aar); unzip -q -o "$f" -d "$aars/main/$n"
done
for f in "$build"/aar-files/all/*.aar; do
  [ -e "$f" ] || continue
  n=$(basename "$f" .aar)
  [ -e "$build/aar-files/main/$n.aar" ] || unzip -q -o "$f" -d "$aars/test/$n"
done

for scope in main test; do
  dest=$build/classes; [ "$scope" = test ] && dest=$build/test-classes
  mkdir -p "$dest"
  for d in "$aars/$scope"/*/; do
    [ -d "$d" ] || continue
    for j in "${d}classes.jar" "${d}"libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$dest"; fi
    done
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
done
# test-only AARs (androidx.test:monitor 1.8.0) carry a .kotlin_module written by
# Kotlin 2.x that Kotlin 1.7 cannot parse (InvalidProtocolBufferException): drop them
rm -f "$build"/test-classes/META-INF/*.kotlin_module

# aapt v1 does not know <id name="x"/> (aapt2 syntax) nor a format on a
# redefined android: attribute in a declare-styleable.
for f in "$aars"/main/*/res/values*/*.xml; do
  [ -f "$f" ] || continue
  sed -i -E -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' "$f"
done

S=(-S "$base/src/main/res"); P=()
for d in "$aars"/main/*/; do
  [ -d "$d" ] || continue
  [ -d "${d}res" ] && S+=(-S "${d}res")
  if [ -s "${d}R.txt" ]; then
    P+=("$(grep -o 'package="[^"]*"' "${d}AndroidManifest.xml" | head -n1 | cut -d'"' -f2)")
  fi
done
A=(); [ -d "$base/src/main/assets" ] && A=(-A "$base/src/main/assets")
[ -n "$own" ] && P+=(${own//:/ })
gen=$build/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
extra=$(IFS=:; echo "${P[*]}")
set -x
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${S[@]}" "${A[@]}" \
  -I "$fw" -J "$gen" -F "$build/resources.ap_" \
  ${extra:+--extra-packages "$extra"}
{ set +x; } 2>/dev/null

cfg=$build/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<EOT
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$build/resources.ap_
android_custom_package=$pkg
EOT

if [ -f "$build/kae/kotlin-android-extensions.jar" ]; then
  java "$base/tools/Relocate.java" "$build/kae/kotlin-android-extensions.jar" "$build/kae/kotlin-android-extensions-unshaded.jar"
fi
echo "android-prepare: $(ls "$aars/main" | wc -l) main AARs, $(ls "$aars/test" | wc -l) test-only AARs, R packages: ${#P[@]}"
