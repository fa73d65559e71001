#!/usr/bin/env bash
# Run by exec-maven-plugin (generate-sources). Unpacks the AARs that maven-dependency-plugin copied
# to target/aars/{main,test}: their jars go to target/classes (test-only AARs: target/test-classes),
# the app's AARs' res are linked with src/main/res by aapt 1 into R sources
# (target/generated-sources/r) and target/resources.ap_ (read by Robolectric).
set -euo pipefail
cd "$(dirname "$0")/.."

FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=src/main/AndroidManifest.xml
T=target
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK_RES" ]; then
  echo "aapt.sh: needs aapt and $FRAMEWORK_RES: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi
[ -f "$MANIFEST" ] || { echo "aapt.sh: $MANIFEST is missing" >&2; exit 1; }

unz() { # unz ZIP DIR
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"
  else mkdir -p "$2" && (cd "$2" && jar xf "$OLDPWD/$1"); fi
}

rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res=() pkgs=()
for aar in "$T"/aars/main/*.aar "$T"/aars/test/*.aar; do
  [ -f "$aar" ] || continue
  name=$(basename "$aar" .aar)
  out=$T/classes
  if [[ $aar == */test/* ]]; then
    [ -f "$T/aars/main/$name.aar" ] && continue
    out=$T/test-classes
  fi
  d=$T/aar/$name
  unz "$aar" "$d"
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$jar" ] && unz "$jar" "$out"
  done
  # test-only AARs (androidx.test:monitor...) need no resources
  [ "$out" = "$T/classes" ] || continue
  if [ -d "$d/res" ]; then
    # aapt 1 does not know aapt2's shorthand <id name="x"/>
    find "$d/res" -path '*/values*' -name '*.xml' \
      -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
  # an R class for each AAR whose code may use one (non-empty R.txt)
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n -E 's/.*[[:space:]]package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done

args=(package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK_RES")
[ -d src/main/res ] && args+=(-S src/main/res)
args+=("${res[@]}")
[ -d src/main/assets ] && args+=(-A src/main/assets)
if [ ${#pkgs[@]} -gt 0 ]; then
  args+=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)")
fi
aapt "${args[@]}" -J "$T/generated-sources/r" -F "$T/resources.ap_"
