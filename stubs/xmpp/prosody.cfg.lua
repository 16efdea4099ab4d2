-- Chat server for the app's member chat (XmppTool, service.Message1, view.FormClient): Debian's
-- prosody, used as is, on loopback only. What smack 3.2.1 (XmppTool: SASL off, no TLS) needs:
-- in-band registration (XmppTool.regist) and non-SASL plain-text login (jabber:iq:auth, mod_legacyauth)
-- without encryption. Accounts are user "<phone>@localhost". Started by stubs/xmpp/start (.ci/run uses it):
--   XMPP_HOST  address to listen on (default 127.0.0.1)
--   XMPP_DATA  data directory (default /tmp/vellevo-xmpp)
-- It runs as the user who starts it (also root: run_as_root, as CI runs as root; loopback only).

local data = ENV_XMPP_DATA or "/tmp/vellevo-xmpp"
run_as_root = true
pidfile = data .. "/prosody.pid"
data_path = data
certificates = data
log = { info = data .. "/prosody.log" }

interfaces = { ENV_XMPP_HOST or "127.0.0.1" }
c2s_ports = { 5222 }
c2s_direct_tls_ports = { }
s2s_ports = { }
http_ports = { }
https_ports = { }

modules_enabled = {
	"roster"; "disco"; "ping"; "register"; "legacyauth";
}
modules_disabled = { "s2s"; "tls" }

authentication = "internal_plain"
storage = "internal"
allow_registration = true
registration_allowlist = { "127.0.0.0/8", "::1" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
s2s_require_encryption = false

VirtualHost "localhost"
