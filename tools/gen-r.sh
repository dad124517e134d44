#!/usr/bin/env bash
# R classes and target/resources.ap_ with Debian's aapt (API 29), from src/main/res and the AARs' res.
# usage: gen-r.sh BASEDIR AAR_DIR GEN_DIR TARGET_DIR OWN_PACKAGES(comma-separated)
set -euo pipefail
base=$1; aars=$2; gen=$3; target=$4; own=$5
fw=/usr/share/android-framework-res/framework-res.apk
manifest=$base/src/main/AndroidManifest.xml
stamp=$target/r.stamp
# skip when nothing that goes into R changed since the last run
assets=$base/src/main/assets
if [ -f "$stamp" ] && [ -z "$(find "$base/src/main/res" "$manifest" $( [ -d "$assets" ] && echo "$assets" ) "$aars" "$base/pom.xml" -newer "$stamp" -print -quit)" ]; then
  exit 0
fi
fixed=$target/aar-res
python3 "$base/tools/aar-res-fix.py" "$aars" "$fixed" >/dev/null
app_pkg=$(grep -o 'package="[^"]*"' "$manifest" | head -1 | cut -d'"' -f2)
S=(-S "$base/src/main/res")                        # first -S wins: the app's res over the libraries'
for d in "$fixed"/*/; do S+=(-S "${d}res"); done
rm -rf "$gen"; mkdir -p "$gen"
A=(); [ -d "$assets" ] && A=(-A "$assets")            # src/main/assets, read by the app through AssetManager
aapt package -f -m --auto-add-overlay -M "$manifest" -I "$fw" "${S[@]}" "${A[@]}" -J "$gen" -F "$target/resources.ap_"
# library R classes: the app R's ids, trimmed to each AAR's R.txt; own packages get the whole app R
python3 "$base/tools/r-trim.py" "$gen" "$aars" "$app_pkg" "$own" "$base/src/main/java"
touch "$stamp"
