#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AAR dependencies onto the class paths and links
# the library and app resources with aapt2 into target/android/resources.ap_ and R classes.
set -euo pipefail
target="$1"
framework="$2"
unpacked="$target/aars/unpacked"
compiled="$target/android/compiled"
rdir="$target/generated-sources/r"
rm -rf "$unpacked" "$compiled" "$rdir"
mkdir -p "$unpacked" "$compiled" "$rdir" "$target/classes" "$target/test-classes"

unpack() { # aar, classes folder
  local name out
  name=$(basename "$1" .aar)
  out="$unpacked/$name"
  unzip -qo "$1" -d "$out"
  for jar in "$out/classes.jar" "$out"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  return 0
}
for aar in "$target"/aars/main/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/aars/test/*.aar; do unpack "$aar" "$target/test-classes"; done

links=()
packages=()
for dir in "$unpacked"/*/; do
  name=$(basename "$dir")
  [ -f "$target/aars/main/$name.aar" ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$compiled/$name.zip"
    links+=(-R "$compiled/$name.zip")
  fi
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  # androidx.fragment's R is given in src/main/java.
  if [ -s "$dir/R.txt" ] && [ "$package" != "androidx.fragment" ]; then packages+=("$package"); fi
done
aapt2 compile --dir src/main/res -o "$compiled/app.zip"

extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I "$framework" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  "${links[@]}" -R "$compiled/app.zip" --java "$rdir" --extra-packages "$extra" \
  -o "$target/android/resources.ap_"
# The app's R is given in src/main/java with the same ids (res/values/public.xml).
rm -f "$rdir/com/lanrerel/app/R.java"
