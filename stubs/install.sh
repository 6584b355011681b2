#!/bin/bash
# Installs the node program stand-ins: every file under stubs/node/ goes to the same absolute
# path under / with mode 755, and the directories that the sample (stubs/sample) names and the
# wizard checks with `ls -ld` are made: each mount point of sample/etc/mnttab other than /, and
# the TNS_ADMIN directory /export/oracle/tns/lsnr2 with an empty listener.ora.
# Run as root; running it again changes nothing. A file already at a target path that is not
# one of these stand-ins is left alone (the script then exits 1).
set -euo pipefail
here="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
[ "$(id -u)" -eq 0 ] || { echo "install.sh: run as root" >&2; exit 1; }
rc=0
while IFS= read -r -d '' src; do
    dst="${src#"$here/node"}"
    if [ -e "$dst" ] && ! sed -n 2p "$dst" 2>/dev/null | grep -q 'Stand-in for'; then
        echo "install.sh: $dst exists and is not a stand-in; left alone" >&2; rc=1; continue
    fi
    install -D -m 755 "$src" "$dst"
done < <(find "$here/node" -type f -print0)
while read -r special mp rest; do
    case "$special" in ''|'#'*) continue ;; esac
    [ "$mp" = / ] || mkdir -p "$mp"
done < "$here/sample/etc/mnttab"
mkdir -p /export/oracle/tns/lsnr2
[ -e /export/oracle/tns/lsnr2/listener.ora ] || : > /export/oracle/tns/lsnr2/listener.ora
exit $rc
