/*
 * Part of the stand-in backend (see StubServer): the app's remote settings (the seed's
 * "app_config": lucky tab, its card and reward pages, invite and coin pages, guidance, share,
 * push and reward-ad settings, test groups) and the H5 pages they name. /h5/card is one card of the caller's
 * round (card_id, round): scratched through the card API, its prize tells the app the coins
 * changed, and it asks the app for its ad slot; /h5/reward lists the caller's balances; /h5/invite
 * gives the signed-in user's invite code. They talk to the app through window.XLJSWebViewBridge.
 */
package stubserver;

import java.util.Arrays;
import java.util.List;

final class ConfigApi {
    static final List<String> PAGES = Arrays.asList("card", "reward", "invite");

    private ConfigApi() {
    }

    static void register(StubServer s) {
        s.route("/vclip_config/app_config", r -> StubServer.ok(s.store.seed.getAsJsonObject("app_config")));
    }

    static String page(String name, Req r) {
        String script;
        String body;
        if (name.equals("card")) {
            int id = number(r.param("card_id"));
            int round = number(r.param("round"));
            body = "<h2>Card " + id + ", round " + round + "</h2>\n<p id=\"prize\">Scratch to see your prize</p>\n"
                    + "<p><button id=\"scratch\" onclick=\"scratch()\">Scratch</button></p>\n";
            script = "call('xlIsShowBeforeRewardAd',{},function(res){if(res.data&&res.data.show)"
                    + "call('xlShowNativeAd',{from:'gambling_card_page',bottomMargin:16});});\n"
                    + "var names=['','coins','rupees','game coins'];\n"
                    + "function scratch(){user(function(){api('/coin_task/v1/app/45/card/list').then(function(l){"
                    + "if((l.data||{}).round!==" + round + "){show('Round " + round + " has ended');return;}"
                    + "api('/coin_task/v1/app/45/card/scratch?card_id=" + id + "').then(function(res){"
                    + "if(res.ret!==0){show(res.msg);return;}var p=res.data.prize;"
                    + "show('You won '+p.amount+' '+names[p.type]);document.getElementById('scratch').hidden=true;"
                    + "call('xlCoinChanged',{balanceChanged:true});});});});}\n"
                    + "function show(t){document.getElementById('prize').textContent=t;}\n";
        } else if (name.equals("reward")) {
            body = "<h2>My rewards</h2>\n<ul><li id=\"coin_total\"></li><li id=\"rupee_total\"></li>"
                    + "<li id=\"diamond_total\"></li></ul>\n";
            script = "user(function(){api('/coin_task/v1/app/45/card/balance').then(function(b){var d=b.data||{};"
                    + "['coin_total','rupee_total','diamond_total'].forEach(function(k,i){"
                    + "document.getElementById(k).textContent=['Coins','Rupees','Game coins'][i]+': '+d[k];});});});\n";
        } else {
            body = "<h2>Invite friends</h2>\n<p id=\"code\"></p>\n"
                    + "<p id=\"login\" hidden><button onclick=\"call('xlLogin',{from:'invite_page'},function(){user(code);})\">"
                    + "Sign in to invite</button></p>\n";
            script = "function code(u){document.getElementById('login').hidden=!!u.isLogin;"
                    + "document.getElementById('code').textContent=u.isLogin?'Your invite code: '+u.userId:'';}\nuser(code);\n";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + name + "</title>"
                + "</head><body style=\"font-family:sans-serif;padding:64px 16px 16px\">\n" + body + "<script>\n"
                + WebApi.BRIDGE_JS + "var token='';\n"
                + "function user(cb){call('xlGetUserInfo',{},function(res){var u=res.data||{};token=u.token||'';cb(u);});}\n"
                + "function api(path){return fetch(path,{headers:token?{token:token}:{}}).then(function(x){return x.json();});}\n"
                + script + "</script></body></html>\n";
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
