#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars (classes into target/classes,
# androidx.test's into target/test-classes) and runs aapt over the app's and the AARs' resources:
# R classes into target/generated-sources/r, resources and assets into target/resources.ap_.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res_args=()
packages=()
for aar in $(cd "$T/aars" && find . -name '*.aar' | sort); do
  dir="$T/aar/$(echo "${aar#./}" | tr '/' '_')"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    (cd "$dir" && jar xf "../../aars/$aar")
  fi
  case "$aar" in
    ./androidx/test/*) classes="$T/test-classes" ;;
    *) classes="$T/classes"
       if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
         res_args+=(-S "$dir/res")
         packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
       fi ;;
  esac
  if [ -f "$dir/classes.jar" ] && [ ! -f "$dir/.extracted" ]; then
    (cd "$classes" && jar xf "$OLDPWD/$dir/classes.jar") && touch "$dir/.extracted"
  fi
done
out="$T/resources.ap_"
if [ -f "$out" ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml -newer "$out" | head -n 1)" ]; then
  exit 0
fi
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${res_args[@]}" -A src/main/assets --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$out"
