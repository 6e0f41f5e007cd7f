#!/usr/bin/env bash
# Puts the unpacked AARs' classes on the class path and links the app's resources with Debian's aapt.
# Called by the pom (antrun): prepare-android.sh TARGET_DIR FRAMEWORK_RES_APK JARJAR_CLASSPATH
set -euo pipefail
target=$1 framework=$2 jarjar=$3
aars=$target/aars
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

# expandablerecyclerview and picasso were built against the old support library.
rules=$target/jarjar.rules
cat > "$rules" <<'RULES'
rule android.support.v7.widget.RecyclerView** androidx.recyclerview.widget.RecyclerView@1
rule android.support.media.** androidx.exifinterface.media.@1
rule android.support.annotation.** androidx.annotation.@1
RULES

res=() packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$aars/$name/
  [ -f "$dir/AndroidManifest.xml" ] || unzip -qo "$aar" -d "$dir"
  dest=$target/classes
  [ "$name" = monitor ] && dest=$target/test-classes
  for jar in "$dir"classes.jar "$dir"libs/*.jar; do
    [ -f "$jar" ] || continue
    if [ "$name" = expandablerecyclerview ] || [ "$name" = picasso ]; then
      java -cp "$jarjar" org.pantsbuild.jarjar.Main process "$rules" "$jar" "$dir/relocated.jar"
      jar=$dir/relocated.jar
    fi
    unzip -qo "$jar" -d "$dest" -x 'META-INF/*'
  done
  [ "$name" = monitor ] && continue
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.welronor.just_engage
PROPS
