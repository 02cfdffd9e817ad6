#!/bin/bash
# Build step run by pom.xml: unpack AARs: classes into target/classes, resources (fixed for aapt) into target/aar-res, then aapt
set -e
T=target; rm -rf $T/aar-res; mkdir -p $T/aar-res $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
S=""; P=""
for f in $T/aar/*.aar; do n=$(basename $f .aar); d=$T/aar-res/$n; mkdir -p $d; (cd $d && unzip -qo ../../../$f 'classes.jar' 'res/*' 'AndroidManifest.xml' 'libs/*' 2>/dev/null || true)
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -qo ../aar-res/$n/classes.jar -x 'META-INF/*' && unzip -qo ../aar-res/$n/classes.jar 'META-INF/*.kotlin_module' 2>/dev/null || true)
  for j in $d/libs/*.jar; do [ -f $j ] && (cd $T/classes && unzip -qo ../../$j -x 'META-INF/*'); done
  if [ -d $d/res ]; then S="$S -S $d/res"; P="$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"; fi
done
for f in $T/aar/*.jar; do (cd $T/classes && unzip -qo ../aar/$(basename $f) -x 'META-INF/*'); done
find $T/aar-res -path '*/res/values*/*.xml' -exec sed -i -E -e 's#<id name="([^"]+)"[^/>]*/>#<item type="id" name="\1"/>#g' -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
find $T/aar-res -path '*/res/layout*/*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $S -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${P#:}:com.jm.utillibrary -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.pellatec.fba
EOP
