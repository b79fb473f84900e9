#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks each AAR that it copied into target/aar, puts its
# classes into target/classes, and has aapt link its resources with the module's into
# target/resources.ap_ (read by Robolectric) and R classes, which javac compiles into target/classes.
set -e
cd target
mkdir -p classes r
res=()
packages=()
for aar in aar/*.aar; do
  dir=${aar%.aar}
  unzip -qo "$aar" -d "$dir"
  [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d classes
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  if [ -d "$dir/res" ]; then
    # Debian's aapt refuses <id name="x"/> where it expects an item.
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res+=(-S "$dir/res")
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J r -F resources.ap_
javac -nowarn -d classes $(find r -name '*.java')
