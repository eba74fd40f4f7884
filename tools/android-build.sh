#!/usr/bin/env bash
# Run by the pom in generate-sources: unzips the AARs that Maven copied to target/aars, puts their
# classes on the class path, links the app's and the libraries' resources with aapt (resource APK
# and R for each package) and builds the filter library's native stand-in.
set -e
t=target
mkdir -p $t/aar $t/classes $t/test-classes $t/native $t/generated-sources/aapt
pkgs=(); res=()
for a in $t/aars/*.aar; do
  n=$(basename "$a" .aar); d=$t/aar/$n
  if [ ! -d "$d" ]; then
    unzip -qo "$a" -d "$d"
    case $n in monitor-*|espresso-*) out=$t/test-classes;; *) out=$t/classes;; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$out"
    done
    # aapt 1 rejects <id name="x"/> in values files
    [ -d "$d/res" ] && find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  fi
  [ -n "$(ls "$d/res" 2>/dev/null)" ] && res+=(-S "$d/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$1" -J $t/generated-sources/aapt -F $t/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
gcc -shared -fPIC -o $t/native/libNativeImageProcessor.so stubs/native/NativeImageProcessor.c
