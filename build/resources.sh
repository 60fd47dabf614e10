#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs that Maven copied into target/aars, puts their
# classes into target/classes (so they are on the class path), builds the database from
# src/main/database into the assets, fetches jQuery from the npm registry
# into the assets, and links the manifest, src/main/res, every AAR's res and the assets with
# Debian's aapt: R.java for the app and each AAR package, and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar" "$T/generated-sources/r" "$T/assets"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/assets"
res=()
packages=()
for aar in "$T"/aars/*.aar; do
    dir="$T/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$T/classes"
    fi
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done

if [ -d src/main/assets ]; then cp -r src/main/assets/. "$T/assets/"; fi
python3 build/database.py src/main/database/dictionary.sql "$T/assets/dictionary.db"
if [ ! -f "$T/jquery/package/dist/jquery.min.js" ]; then
    mkdir -p "$T/jquery"
    (cd "$T/jquery" && npm pack --silent jquery@3.2.1 >/dev/null && tar xzf jquery-3.2.1.tgz)
fi
mkdir -p "$T/assets/html/js"
cp "$T/jquery/package/dist/jquery.min.js" "$T/assets/html/js/jquery-3.2.1.min.js"

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A "$T/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
