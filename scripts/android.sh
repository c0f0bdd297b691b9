#!/bin/sh
# Build step run by Maven at generate-sources: unpacks the AARs that maven-dependency-plugin copied
# to target/aar, compiles the app's and the libraries' resources with Debian's aapt v1, writes the
# libraries' R classes, and tells Robolectric where the manifest and the resource package are.
set -e
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/generated-sources/aapt
mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/aapt
RES=""
PKGS=""
ASSETS=""
for aar in $T/aar/*.aar; do
    n=$(basename "$aar" .aar)
    d=$T/aar-x/$n
    unzip -qo "$aar" -d "$d"
    dest=$T/classes
    case $n in monitor-*|espresso-*) dest=$T/test-classes ;; esac
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$dest" -x 'META-INF/*'
    done
    case $n in monitor-*|espresso-*) continue ;; esac
    [ -d "$d/assets" ] && ASSETS="$ASSETS -A $d/assets"
    if [ -d "$d/res" ]; then
        # aapt v1 knows <item type="id"> only, and wants ids defined before a layout refers to them.
        find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e 's/"@id\//"@+id\//g' {} +
        RES="$RES -S $d/res"
    fi
    if [ -s "$d/R.txt" ] || [ -d "$d/res" ]; then
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
        PKGS="$PKGS $p"
    fi
done
set -- $PKGS
FIRST=$1
shift
EXTRA=$(echo "$@" | tr ' ' ':')
[ -d src/main/assets ] && ASSETS="-A src/main/assets $ASSETS"
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res $RES $ASSETS \
    -I $FRAMEWORK -F $T/resources.ap_ -J $T/generated-sources/aapt \
    --custom-package "$FIRST" --extra-packages "$EXTRA"
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.android.voice
PROPS
