#!/bin/bash
# Run by Maven (antrun, phase generate-sources) in the project directory, after
# maven-dependency-plugin has copied every AAR of the build to target/aars/.
#  1. unzips each AAR to target/aar/<name>/ and its classes.jar (+ libs/*.jar) into target/classes,
#     so that kotlinc, javac and surefire all see them (target/classes is on every class path);
#  2. rewrites the AAR resources into what aapt v1 with the API-29 framework accepts (aapt1-compat.pl);
#  3. links app + AAR resources (the app's filtered the same way) into target/resources.ap_ and writes R.java for the app package,
#     plus an R for com.garbeto.common and for every AAR package with resources (same ids);
#  4. tells Robolectric where the manifest, resources and assets are (test_config.properties).
set -euo pipefail
T=target
APP_PACKAGE=com.garbeto.settingswidget
OWN_PACKAGES=com.garbeto.common          # other packages of src/main that read their own R
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f $FRAMEWORK ] ||
  { echo "needs: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }

if [ "$(ls $T/aars)" != "$(cat $T/aar/.aars 2>/dev/null)" ]; then   # first run, or dependencies changed
  rm -rf $T/aar $T/classes
  for aar in $T/aars/*.aar; do
    d=$T/aar/$(basename "$aar" .aar)
    mkdir -p "$d" && unzip -q "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d $T/classes; fi
    done
  done
  # all jars share one folder: two Kotlin modules with one META-INF/*.kotlin_module name would clash
  dup=$(for j in $T/aar/*/classes.jar $T/aar/*/libs/*.jar; do if [ -f "$j" ]; then unzip -Z1 "$j"; fi; done |
        grep 'kotlin_module$' | sort | uniq -d)
  if [ -n "$dup" ]; then echo "warning: clashing $dup" >&2; fi
  find $T/aar/*/res -name '*.xml' -print0 | perl tools/aapt1-compat.pl $FRAMEWORK $T/aar/.compat-res
  ls $T/aars > $T/aar/.aars
fi

packages=$OWN_PACKAGES
res_dirs=()
for d in $T/aar/*/; do
  if [ -s "$d/R.txt" ]; then   # this AAR reads its own R
    packages+=:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
    if [ -d "$d/res" ]; then res_dirs+=(-S "$d/res"); fi
  fi
done

# aapt reads copies of the app's manifest and res/ put through the same filter (a values-v31 theme or
# android:dataExtractionRules would not link either); Robolectric reads the original manifest
rm -rf $T/aapt && mkdir -p $T/aapt && cp -r src/main/AndroidManifest.xml src/main/res $T/aapt/
find $T/aapt -name '*.xml' -print0 | perl tools/aapt1-compat.pl $FRAMEWORK
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
assets=(); if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay --no-version-vectors -I $FRAMEWORK -M $T/aapt/AndroidManifest.xml \
  -S $T/aapt/res "${res_dirs[@]}" -S $T/aar/.compat-res "${assets[@]}" \
  -J $T/generated-sources/r -F $T/resources.ap_

# One full R, the app's. Every other package gets an R whose nested classes extend the app's:
# R.string.x compiles, and the AARs' getstatic androidx/foo/R$string.x finds the inherited field.
# (aapt --extra-packages would copy the whole 2 MB R into each of ~40 packages instead.)
app_r=$T/generated-sources/r/${APP_PACKAGE//.//}/R.java
sed -i 's/public static final class /public static class /' $app_r
for p in $(echo "$packages" | tr : '\n' | sort -u | grep -vx $APP_PACKAGE); do
  if [ -f src/main/java/${p//.//}/R.java ]; then continue; fi   # the project holds this one itself
  mkdir -p $T/generated-sources/r/${p//.//}
  { echo "package $p;"; echo "public final class R {"
    grep -o 'public static class [a-z_]*' $app_r | sed "s/.* \(.*\)/  public static final class \1 extends $APP_PACKAGE.R.\1 {}/"
    echo "}"; } > $T/generated-sources/r/${p//.//}/R.java
done

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
