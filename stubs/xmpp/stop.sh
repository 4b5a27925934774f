#!/bin/bash
# Stops the XMPP server that start.sh started (node sdbl@localhost); its spool stays in
# $SHARE_XMPP_DIR (default /tmp/share-xmpp) for the next start.
dir=${SHARE_XMPP_DIR:-/tmp/share-xmpp}
ctl() {
	ejabberdctl --node sdbl@localhost --ctl-config /dev/null --config "$dir/ejabberd.yml" \
		--spool "$dir/spool" --logs "$dir/log" "$@"
}
[ -f "$dir/ejabberd.yml" ] && ctl status >/dev/null 2>&1 || exit 0
ctl stop >/dev/null
ctl stopped
