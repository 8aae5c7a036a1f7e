/*
 * Part of the stand-in backend (see StubServer): the app's H5 pages. /h5/coin is the coin tab's
 * task page (the tasks of the seed, done through the coin task API with the user's token from the
 * app's bridge); /h5/page is a plain page that shows its title and, as its query asks, keeps the
 * user on back (intercept=1) or asks for the ad slot (ad=1). Both talk to the app through
 * window.XLJSWebViewBridge.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class WebApi {
    static final String PREFIX = "/h5/";

    /** The page side of the app's bridge: call(name, params, cb) and the two functions the app calls. */
    static final String BRIDGE_JS = ""
            + "var seq=0,cbs={},onBack=null;\n"
            + "function call(name,params,cb){var id='cb'+(++seq);if(cb)cbs[id]=cb;"
            + "if(window.XLJSWebViewBridge)XLJSWebViewBridge.sendMessage(name,JSON.stringify(params||{}),id);}\n"
            + "window.xlJsBridgeCallback=function(id,res){var cb=cbs[id];delete cbs[id];if(cb)cb(res);};\n"
            + "window.xlJsBridgeOnMessage=function(name,params,id){var keep=false;"
            + "if(name==='xlOnBackPressed'&&onBack)keep=onBack(params);"
            + "call('xlNativeCallback',{callbackId:id,result:keep});};\n";

    private WebApi() {
    }

    static void page(StubServer server, Req r, HttpExchange ex) throws IOException {
        String name = r.path.substring(PREFIX.length());
        String html;
        if (name.equals("coin")) {
            synchronized (server.store) {
                html = coinPage(server.store);
            }
        } else if (name.equals("page")) {
            html = plainPage(r);
        } else if (ConfigApi.PAGES.contains(name)) {
            html = ConfigApi.page(name, r);
        } else {
            StubServer.sendBytes(ex, 404, new byte[0], "text/plain");
            return;
        }
        StubServer.sendBytes(ex, 200, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private static String coinPage(Store st) {
        StringBuilder rows = new StringBuilder();
        for (Map.Entry<String, com.google.gson.JsonElement> e : st.seed.getAsJsonObject("coin_tasks").entrySet()) {
            JsonObject task = e.getValue().getAsJsonObject();
            String type = escape(e.getKey());
            rows.append("<li id=\"task-").append(type).append("\">Task ").append(type).append(": +")
                    .append(task.get("coin").getAsInt()).append(" coins, ").append(task.get("count_quota").getAsInt())
                    .append(" a day <span class=\"count\"></span> <button onclick=\"doTask('").append(type)
                    .append("')\">Do</button></li>\n");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>Coin tasks</title>"
                + "<style>body{font-family:sans-serif;margin:0;padding:64px 16px 16px;background:#fff8e1}"
                + "li{margin:12px 0}</style></head><body>\n"
                + "<h2 id=\"balance\">Coins: -</h2>\n"
                + "<p id=\"login\" hidden><button onclick=\"login()\">Sign in to earn coins</button></p>\n"
                + "<ul id=\"tasks\">\n" + rows + "</ul>\n<script>\n" + BRIDGE_JS
                + "var token='';\n"
                + "function api(path){return fetch(path,{headers:token?{token:token}:{}}).then(function(x){return x.json();});}\n"
                + "function refresh(){call('xlGetUserInfo',{},function(res){var u=res.data||{};token=u.token||'';"
                + "document.getElementById('login').hidden=!!u.isLogin;"
                + "api('/coin_task/v1/app/45/card/balance').then(function(b){var d=b.data||{};"
                + "document.getElementById('balance').textContent='Coins: '+(d.coin_total!==undefined?d.coin_total:'-');});"
                + "document.querySelectorAll('#tasks li').forEach(function(li){var t=li.id.substring(5);"
                + "api('/coin_task/v1/app/45/type/'+t+'/info').then(function(i){var d=i.data||{};"
                + "li.querySelector('.count').textContent=(d.count||0)+'/'+(d.count_quota||0);});});});}\n"
                + "function login(){call('xlLogin',{from:'coin_page'},function(res){if(res.code===0)refresh();});}\n"
                + "function doTask(t){api('/coin_task/v1/app/45/type/'+t+'/do').then(function(res){"
                + "if(res.ret===0){call('xlCoinChanged',{balanceChanged:true});}"
                + "else{call('xlShowToast',{text:res.msg});}refresh();});}\n"
                + "call('xlSetTransparent',{transparent:false});refresh();\n"
                + "</script></body></html>\n";
    }

    private static String plainPage(Req r) {
        String title = escape(r.param("title", "Page"));
        boolean intercept = "1".equals(r.param("intercept"));
        boolean ad = "1".equals(r.param("ad"));
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + title + "</title>"
                + "</head><body style=\"font-family:sans-serif;padding:64px 16px 16px\">\n"
                + "<h2>" + title + "</h2>\n<p id=\"state\"></p>\n"
                + "<p><input type=\"file\" accept=\"image/*\"></p>\n"
                + "<p><button onclick=\"call('xlOpenUrl',{url:location.origin+'/h5/coin',title:'Coins',type:2})\">Coins</button>"
                + " <button onclick=\"call('xlClose')\">Close</button></p>\n<script>\n" + BRIDGE_JS
                + "var warned=false;\n"
                + (intercept ? "call('xlSetInterceptBackPressed',{intercept:true});\n"
                + "onBack=function(p){if(warned)return false;warned=true;"
                + "document.getElementById('state').textContent='Press back again to leave';return true;};\n" : "")
                + (ad ? "call('xlIsShowBeforeRewardAd',{},function(res){if(res.data&&res.data.show)"
                + "call('xlShowNativeAd',{from:'vtask_page_ad',bottomMargin:16});});\n" : "")
                + "</script></body></html>\n";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }
}
