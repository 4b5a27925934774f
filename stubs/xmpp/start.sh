#!/bin/bash
# Starts the XMPP server for the app's chat: Debian's ejabberd with ejabberd.yml from
# this folder, as Erlang node sdbl@localhost, spool and logs under $SHARE_XMPP_DIR (default
# /tmp/share-xmpp), on 127.0.0.1:5222. Waits until the port accepts; does nothing if it already
# runs. Run as root (ejabberdctl drops to the ejabberd user). stop.sh stops it.
set -e
here=$(cd "$(dirname "$0")" && pwd)
dir=${SHARE_XMPP_DIR:-/tmp/share-xmpp}
ctl() {
	ejabberdctl --node sdbl@localhost --ctl-config /dev/null --config "$dir/ejabberd.yml" \
		--spool "$dir/spool" --logs "$dir/log" "$@"
}
port_open() { (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; }

command -v ejabberdctl >/dev/null || DEBIAN_FRONTEND=noninteractive apt-get install -y ejabberd
if [ -f "$dir/ejabberd.yml" ] && ctl status >/dev/null 2>&1; then
	echo "ejabberd (sdbl) already running"
	exit 0
fi
# Debian's own service (node ejabberd@localhost) would hold port 5222: stop it and keep it off.
if pgrep -f "ejabberd@localhost" >/dev/null; then
	service ejabberd stop >/dev/null 2>&1 || ejabberdctl stop >/dev/null 2>&1 || true
	update-rc.d ejabberd disable >/dev/null 2>&1 || true
	systemctl disable ejabberd >/dev/null 2>&1 || true
	for i in $(seq 30); do pgrep -f "ejabberd@localhost" >/dev/null || break; sleep 1; done
fi
if port_open; then
	echo "port 5222 is taken by another program" >&2
	exit 1
fi
mkdir -p "$dir/spool" "$dir/log"
cp "$here/ejabberd.yml" "$dir/ejabberd.yml"
chown -R ejabberd: "$dir"
ctl start
for i in $(seq 60); do
	if port_open; then
		echo "ejabberd (sdbl) listening on 127.0.0.1:5222"
		exit 0
	fi
	sleep 1
done
echo "ejabberd did not open port 5222, see $dir/log" >&2
exit 1
