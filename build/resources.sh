#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, rewrites the two android.support libraries
# to AndroidX with jarjar, and links the resources with Debian's aapt into R classes and the
# resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/r && mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
cat > $T/jarjar.rules <<'RULES'
rule android.support.v7.widget.** androidx.recyclerview.widget.@1
rule android.support.v4.util.** androidx.collection.@1
rule android.support.v4.view.** androidx.core.view.@1
rule android.support.annotation.** androidx.annotation.@1
RULES
resdirs=() packages=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar) dir=$T/aar/$name
  unzip -qo "$aar" -d "$dir"
  case $name in
    monitor|espresso-idling-resource) out=$T/test-classes ;;  # brought by Robolectric
    *) out=$T/classes ;;
  esac
  case $name in
    swipy|sectioned-recyclerview)
      java -jar $T/tools/jarjar.jar process $T/jarjar.rules "$dir/classes.jar" "$dir/androidx.jar" >/dev/null
      mv "$dir/androidx.jar" "$dir/classes.jar" ;;
  esac
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $out
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resdirs+=(-S "$dir/res")
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ "$pkg" != androidx.cardview ] && packages+=("$pkg")
  fi
done
for res in stubs/*/res; do [ -d "$res" ] && resdirs=(-S "$res" "${resdirs[@]}"); done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" -A src/main/assets \
  -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.pritevel.pazar
PROPS
