#!/usr/bin/env bash
# Builds R.java and res.apk from the app's resources and those of its AARs (run by Maven in target/).
set -e
mkdir -p aar classes r
libs=() packages=()
for f in dependency/*.aar; do
    d=aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes
    if [ -d "$d/res" ]; then
        # aapt v1 rejects these forms; rewrite them to ones it reads.
        [ -f "$d/res/values/values.xml" ] && sed -i -e 's/<id /<item type="id" /g' \
            -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' "$d/res/values/values.xml"
        for l in "$d"/res/layout*/*.xml; do [ -f "$l" ] && sed -i 's/"@id\//"@+id\//g' "$l"; done
        libs+=(-S "$d/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${libs[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -A ../src/main/assets -J r -F res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
