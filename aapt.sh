#!/bin/sh
# Compiles the app's and the libraries' resources with Debian's aapt (v1) and puts the aars' classes on the
# classpath; run by Maven at generate-sources, after the aars are copied to target/aars.
set -e
cd "$(dirname "$0")"
T=$PWD/target
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/assets" "$T/test-classes/com/android/tools"
res=""
pkgs=""
for aar in "$T"/aars/*.aar; do
    d=${aar%.aar}
    if [ ! -d "$d" ]; then
        mkdir -p "$d"
        (cd "$d" && jar xf "$aar")
        if [ -d "$d/res" ]; then
            # What aapt v1 rejects in library res: <id name=.../> in values, a format on a redeclared android: attr,
            # and a layout's @id/x used before its @+id/x.
            find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
                -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
                -e 's|<id name="\([^"]*\)" */>|<item type="id" name="\1"/>|g' \
                -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' \
                -e 's|\(<attr name="android:[^"]*"\) format="[^"]*"|\1|g' {} +
            find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
        fi
        for j in "$d/classes.jar" "$d"/libs/*.jar; do
            [ -f "$j" ] && (cd "$T/classes" && jar xf "$j")
        done
        rm -rf "$T/classes/META-INF"
    fi
    [ -d "$d/res" ] && res="$res -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
done
# Aars that only the tests use (Robolectric's): their classes go to the test classpath.
for aar in "$T"/test-aars/*.aar; do
    if [ ! -f "$T/aars/${aar##*/}" ] && [ ! -d "${aar%.aar}" ]; then
        mkdir -p "${aar%.aar}" && (cd "${aar%.aar}" && jar xf "$aar" classes.jar)
        (cd "$T/test-classes" && jar xf "${aar%.aar}/classes.jar")
    fi
done
pkgs=$(echo "$pkgs" | tr ':' '\n' | sed '/^$/d' | sort -u | tr '\n' ':' | sed 's/:$//')
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
    --extra-packages "$pkgs" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$T/assets
android_custom_package=me.midafen.mealplan
EOF
