#!/usr/bin/env bash
# Android side of the Maven build, run by exec-maven-plugin in generate-sources, right after
# maven-dependency-plugin:build-classpath has listed every AAR of the project in target/aars.txt.
#   1. unpack each AAR into target/aar/<name>/ and extract its classes.jar (and libs/*.jar)
#      into target/classes: Maven puts no AAR on a class path, so javac, kotlinc and surefire
#      see the AARs' classes only this way
#   2. make the AARs' res/ readable by Debian's aapt (v1, linking against framework API 29)
#   3. aapt: R.java for the app package, the extra packages and every AAR package (one
#      merged resource table, same ids everywhere) in target/generated-sources/r, and
#      target/app-resources.ap_ (resources.arsc, compiled manifest and res/, assets/), the
#      APK that Robolectric loads (src/test/resources/com/android/tools/test_config.properties)
# Usage: android-res.sh <project basedir> <build directory> [extra.pkg.one:extra.pkg.two]
set -euo pipefail
shopt -s nullglob
base=$1
out=$2
extra=${3:-}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
  echo "android-res.sh: needs Debian's aapt and $framework: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

unzip_to() { # <archive> <dir>
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

work=$out/aar
gen=$out/generated-sources/r
classes=$out/classes
rm -rf "$work" "$gen"
mkdir -p "$work" "$gen" "$classes"

res_args=()
pkgs=()
IFS=: read -r -a aar_files < <(cat "$out/aars.txt"; echo)
for aar in "${aar_files[@]}"; do
  [ -n "$aar" ] || continue
  d=$work/$(basename "$aar" .aar)
  unzip_to "$aar" "$d"
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip_to "$jar" "$classes"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  # an AAR whose R.txt lists symbols has code that reads <its package>.R at run time
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
rm -rf "$classes/META-INF/MANIFEST.MF" "$classes/module-info.class" "$classes/META-INF/versions"

values=("$work"/*/res/values*/*.xml)
if [ ${#values[@]} -gt 0 ]; then
  # aapt v1 doesn't know the <id name="x"/> shorthand of newer AARs
  sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item name="\1" type="id"/>#g' "${values[@]}"
  # an android: attribute that the framework we link against lacks (android:lStar, API 31, in
  # androidx.core >= 1.7) becomes a private attribute; its R.styleable index field gets its
  # real name back below, so library code that reads it still finds it
  known=$(aapt dump resources "$framework" | sed -n 's#^ *spec resource 0x[0-9a-f]* android:attr/\([A-Za-z0-9_]*\):.*#\1#p')
  for a in $(grep -ho '<attr name="android:[A-Za-z0-9_]*"' "${values[@]}" | sed 's/.*android:\([^"]*\)"/\1/' | sort -u); do
    if ! grep -qx "$a" <<<"$known"; then
      echo "android-res.sh: android:$a is not in $(basename "$framework"): declared as unlinked_android_$a"
      sed -i "s#<attr name=\"android:$a\"[[:space:]]*/>#<attr name=\"unlinked_android_$a\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>#g" "${values[@]}"
    fi
  done
fi

opts=()
if [ -d "$base/src/main/assets" ]; then opts+=(-A "$base/src/main/assets"); fi
IFS=: read -r -a extra_pkgs <<<"$extra"
all_pkgs=$(printf '%s\n' "${pkgs[@]}" "${extra_pkgs[@]}" | { grep . || true; } | sort -u | paste -sd:)
if [ -n "$all_pkgs" ]; then opts+=(--extra-packages "$all_pkgs"); fi
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -I "$framework" \
  -J "$gen" \
  -F "$out/app-resources.ap_" \
  "${opts[@]}"

find "$gen" -name R.java -exec sed -i 's/\(int [A-Za-z0-9_]*\)_unlinked_android_/\1_android_/' {} +
echo "android-res.sh: ${#aar_files[@]} AARs, $(find "$gen" -name R.java | wc -l) R classes -> $out/app-resources.ap_"
