#!/usr/bin/env bash
# Build step (mvn generate-sources): unpacks each AAR that Maven copied to target/aar, its classes
# into target/classes, and links the app's and the AARs' resources with Debian's aapt into
# target/resources.ap_ and the R classes of the app and of each library.
set -e
cd "$(dirname "$0")"
rm -rf target/generated-sources/r && mkdir -p target/classes target/generated-sources/r
res=() packages=()
for aar in target/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d target/classes -x 'META-INF/*'
  [ -d "$dir/res" ] || continue
  # Debian's aapt rejects <id name="x"/> in values XML
  find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/; s#</id>#</item>#' {} +
  res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F target/resources.ap_ -J target/generated-sources/r
