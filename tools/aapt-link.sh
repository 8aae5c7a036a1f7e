#!/usr/bin/env bash
# Called by Maven (antrun, phase generate-sources):  aapt-link.sh <basedir> <build-dir>
#  1. unzips each AAR that maven-dependency-plugin copied to <build-dir>/aars/{main,test}/
#  2. puts its classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test)
#  3. links app res + every AAR's res/ with Debian's aapt against API-29 framework-res.apk,
#     writing R.java for the app package and every library package, and resources.ap_
#  4. writes com/android/tools/test_config.properties for Robolectric (binary resources)
set -euo pipefail
BASE=$(cd "$1" && pwd)
OUT=$(mkdir -p "$2" && cd "$2" && pwd)
APP_PKG=${APP_PKG:-com.example.proto}
EXTRA_PKGS=${EXTRA_PKGS:-com.example.lib}          # our own extra R packages (':'-separated)
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
MIN_SDK=${MIN_SDK:-21}
TARGET_SDK=${TARGET_SDK:-34}

GEN=$OUT/generated-sources/r
APK=$OUT/resources.ap_
CLASSES=$OUT/classes
TEST_CLASSES=$OUT/test-classes

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install android-framework-res" >&2; exit 1; }

# AAR res/ is written for aapt2; rewrite the few aapt2-only forms that Debian's aapt (aapt1) rejects
fixup_res() {
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
  # resources qualified for a newer API than framework-res.apk (API 29) reference attrs/colors it
  # lacks (e.g. @android:color/system_neutral1_1000 in values-v31): drop them
  find "$1" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?$' -exec rm -rf {} +
  # aapt1 wants an id declared (@+id) before a layout refers to it (@id); aapt2 does not
  find "$1" \( -path '*/layout*' -o -path '*/xml*' \) -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
}

# --- 1+2: unpack AARs, classes onto the class path -----------------------------------------
unpack() {   # $1 = dir holding *.aar, $2 = classes destination
  local aar dir name stamp j
  mkdir -p "$2/META-INF/aar"
  shopt -s nullglob
  for aar in "$1"/*.aar; do
    dir=${aar%.aar}; name=$(basename "$dir"); stamp=$2/META-INF/aar/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -qq -o "$aar" -d "$dir"
      [ -d "$dir/res" ] && fixup_res "$dir/res"
      rm -f "$stamp"
    fi
    if [ ! -f "$stamp" ]; then
      for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$j" ] && unzip -qq -o "$j" -d "$2"
      done
      touch "$stamp"
    fi
  done
  shopt -u nullglob
}
unpack "$OUT/aars/main" "$CLASSES"
unpack "$OUT/aars/test" "$TEST_CLASSES"

# --- 3: aapt ---------------------------------------------------------------------------------
# Resource dirs: app first (highest priority), then libraries. Library order: reverse
# alphabetical puts com.google.android.material before androidx.* so Material can override
# AppCompat values if both define one (aapt: left-most -S wins for duplicates).
S_ARGS=(-S "$BASE/src/main/res")
PKGS=("$APP_PKG")
IFS=: read -r -a extra <<< "$EXTRA_PKGS"; PKGS+=("${extra[@]}")
while IFS= read -r dir; do
  m=$dir/AndroidManifest.xml
  [ -f "$m" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    S_ARGS+=(-S "$dir/res")
  fi
  # library code reads <pkg>.R.* fields at run time: generate an R for every AAR with symbols
  if [ -s "$dir/R.txt" ] || [ -d "$dir/res" ]; then PKGS+=("$pkg"); fi
done < <(find "$OUT/aars/main" -mindepth 1 -maxdepth 1 -type d | sort -r)

ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")

rm -rf "$GEN"; mkdir -p "$GEN"
set -x
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${S_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FW" \
  --min-sdk-version "$MIN_SDK" --target-sdk-version "$TARGET_SDK" \
  --custom-package "$APP_PKG" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]:1}")" \
  -J "$GEN" -F "$APK"
{ set +x; } 2>/dev/null

# --- 4: Robolectric test config (binary resources) -------------------------------------------
CFG=$TEST_CLASSES/com/android/tools/test_config.properties
mkdir -p "$(dirname "$CFG")"
# Robolectric 4.18.1 (DefaultManifestFactory) reads exactly these three keys; assets come from the
# .ap_ (aapt -A), android_merged_assets / android_merged_resources are not read.
cat > "$CFG" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$APK
android_custom_package=$APP_PKG
EOF
echo "aapt-link: $(( ${#S_ARGS[@]} / 2 )) res dirs, ${#PKGS[@]} R packages -> $APK"
