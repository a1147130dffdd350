/*
 * Wraps the HTTP calls to the API host and the JSON handling around them. The synchronous helpers
 * create a new DefaultHttpClient for each call, block the calling thread, and turn every failure
 * into an empty JSONObject, an empty JSONArray or "". The asynchronous calls share one
 * AsyncHttpClient and return at once; their callbacks log the outcome and, for user registration
 * and update, pass the result to the event interface the caller supplied. apiHostUrl is set once
 * in the constructor and is prefixed to every endpoint path, except that the reach notification
 * posts to the full URL the caller gives.
 */
package com.evvirex.android.lib.http;

import android.graphics.drawable.Drawable;

import com.evvirex.android.lib.common.Const;
import com.evvirex.android.lib.common.EVVIREXEventInterface;
import com.evvirex.android.lib.common.EVVIREXLog;
import com.evvirex.android.lib.gcm.GCMUtilitiesEventInterface;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

/**
 * HTTP通信関係の処理。APIコール時のリクエスト・レスポンスのJSON処理などを含む
 * 
 */
public class Client {
  /** 非同期通信のコネクション */
  private AsyncHttpClient client;

  /** APIのホストURL */
  private String apiHostUrl;

  /**
   * カスタムクライアントを初期化
   * 
   * @param isDebug Boolean
   * */
  public Client(Boolean isDebug) {
    // Boolean.TRUE.equals avoids unboxing null, so a null isDebug logs the release-mode message
    // instead of throwing.
    EVVIREXLog.d("EVVIREX", Boolean.TRUE.equals(isDebug) ? "デバッグモード" : "リリースモードでクライアントを初期化");

    // This one AsyncHttpClient is reused by every asynchronous request made through this instance.
    this.client = new AsyncHttpClient();

    // デバッグモードが指定されていない場合
    if (isDebug == null) {
      if (EVVIREXLog.isDebugAble) {
        this.apiHostUrl = URLConstant.EVVIREX_API_HOST_URL;

      } else {
        this.apiHostUrl = URLConstant.EVVIREX_API_HOST_URL;
      }
    // デバッグモードがユーザーの手で設定された場合
    } else {
      if (isDebug) {
        this.apiHostUrl = URLConstant.EVVIREX_API_HOST_URL;

      } else {
        this.apiHostUrl = URLConstant.EVVIREX_API_HOST_URL;
      }
    }
  }

  /**
   * インストールの対象としたい端末のパッケージ名リストを取得
   * 
   * @return JSONArray
   */
  public JSONArray getTargetPackageNameList() {
    // The path is built as host + "/apps/package_list/" + Const.APP_ID + ".json"; any network or
    // parse failure gives an empty JSONArray, so callers can iterate over the result without a
    // null check.
    return getJsonArraySync(this.apiHostUrl + "/apps/package_list/" + Const.APP_ID + ".json");
  }

  /**
   * 引数に与えられた画像ファイルのパスをもとに画像を取得する。
   * 
   * @param imgUrl String
   * @return Drawable
   * */
  public Drawable getImage(String imgUrl) {

    // Returns null without any network access for a null or empty URL; null is also returned after
    // any exception, so callers must handle it.
    if (imgUrl == null || imgUrl.isEmpty()) {
      return null;
    }

    try {
      URL url = new URL(imgUrl);
      // For an http URL, getContent returns an InputStream and blocks the calling thread;
      // Drawable.createFromStream returns null when the data cannot be decoded, so null can come
      // back with no exception logged.
      InputStream istr = (InputStream) url.getContent();
      Drawable drawable = Drawable.createFromStream(istr, "");
      istr.close();
      return drawable;
    } catch (IOException e) {
      EVVIREXLog.e("EVVIREX", e.toString());
    } catch (Exception e) {
      EVVIREXLog.e("EVVIREX", e.toString());
    }
    return null;
  }

  /**
   * JSONをPOSTして結果をJSONで受け取る
   * 
   * @param url String
   * @param param JSONObject
   * @return JSONObject
   */
  private JSONObject postWithJsonParam(String url, JSONObject param) {
    // Returns an empty object rather than null, just as on failure, so a caller that reads a key
    // gets a JSONException rather than a NullPointerException.
    if (url == null || url.isEmpty()) {
      return new JSONObject();
    }

    //1.HttpClientオブジェクトを作成する。
    DefaultHttpClient httpClient = new DefaultHttpClient();
    //2.ターゲットURLを指定し、HttpPostオブジェクトを作成する。
    HttpPost httpPost = new HttpPost(url);

    try {
      //3.RequestParamをセットする。
      StringEntity entity;
      entity = new StringEntity(param.toString(), "UTF-8");
      // The body is the JSON text of param encoded as UTF-8, labelled application/json so the
      // server parses it as JSON and not as form fields.
      entity.setContentType(new BasicHeader("Content-Type", "application/json"));
      httpPost.setEntity(entity);

      EVVIREXLog.d("EVVIREX", "URL:" + url);
      EVVIREXLog.d("EVVIREX", "JSON Param:" + param.toString());

      //4.HttpClientのexecuteメソッドで上記3で生成したHttpPostオブジェクトを実行し、ResponseStringオブジェクトをを受け取る。
      ResponseHandler<String> responseHandler = new BasicResponseHandler();
      // BasicResponseHandler throws for any status of 300 or above; that exception, and a body
      // that is not a JSON object, both end in the catch below and give an empty object.
      String responseStr = httpClient.execute(httpPost, responseHandler);

      EVVIREXLog.d("EVVIREX", "Response:" + responseStr);

      //5. JSONオブジェクトを生成する。
      return new JSONObject(responseStr);

    } catch (Exception e) {
      EVVIREXLog.e("EVVIREX", e.toString());
    }
    return new JSONObject();
  }

  /**
   * URLにGETアクセスし同期でJSONObjectを取得
   * 
   * @param url
   * @return JSONObject
   */
  private JSONObject getJsonObjectSync(String url) {
    // Same flow as postWithJsonParam but with a GET request, and it gives an empty JSONObject on
    // any failure.
    if (!url.isEmpty()) {

      // GETメソッドのとき
      DefaultHttpClient httpClient = new DefaultHttpClient();
      HttpGet get = new HttpGet(url);

      // Headerセット
      get.setHeader("Content-Type", "application/json");

      try {
        EVVIREXLog.d("EVVIREX", "URL:" + url);

        // HttpClientのexecuteメソッドでHttpGetオブジェクトを実行し、ResponseStringオブジェクトをを受け取る。
        ResponseHandler<String> responseHandler = new BasicResponseHandler();
        String responseStr = httpClient.execute(get, responseHandler);

        EVVIREXLog.d("EVVIREX", "Response:" + responseStr);

        return new JSONObject(responseStr);

      } catch (Exception e) {
        EVVIREXLog.e("EVVIREX", e.toString());
      }
    }
    return new JSONObject();
  }

  /**
   * URLにGETアクセスし同期でJSONArrayを取得
   * 
   * @param url
   * @return JSONArray
   */
  private JSONArray getJsonArraySync(String url) {
    if (!url.isEmpty()) {

      // GETメソッドのとき
      DefaultHttpClient httpClient = new DefaultHttpClient();
      HttpGet get = new HttpGet(url);

      // Headerセット
      get.setHeader("Content-Type", "application/json");

      try {
        EVVIREXLog.d("EVVIREX", "URL:" + url);

        // HttpClientのexecuteメソッドでHttpGetオブジェクトを実行し、ResponseStringオブジェクトをを受け取る。
        ResponseHandler<String> responseHandler = new BasicResponseHandler();
        String responseStr = httpClient.execute(get, responseHandler);

        EVVIREXLog.d("EVVIREX", "Response:" + responseStr);

        // The response must be a top-level JSON array; a JSON object body throws JSONException
        // here and gives an empty array.
        return new JSONArray(responseStr);

      } catch (Exception e) {
        EVVIREXLog.e("EVVIREX", e.toString());
      }
    }
    return new JSONArray();
  }
  
  /**
   * URLにGETアクセスし非同期で実行
   * 
   * @param url
   */
  private void getAsynchronously(String url) {
    if (url != null && !url.isEmpty()) {
      // The request is sent without waiting for it, and the result is only logged and never
      // returned to the caller.
      client.get(url, new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(JSONObject json) {
          EVVIREXLog.d("EVVIREX", "非同期でGET完了:" + json.toString());
        }

        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
          EVVIREXLog.e("EVVIREX", "非同期でGETに失敗:" + e.toString() + " res:" + errorResponse.toString());
        }
      });
    }
  }

  /**
   * URLにPOSTアクセスし非同期で実行
   * 
   * @param url
   * @param params
   * @param handler
   */
  private void postAsynchronously(String url, RequestParams params, JsonHttpResponseHandler handler) {
    if (url != null && !url.isEmpty()) {
      EVVIREXLog.d("EVVIREX", "非同期でPOST URL:" + url + " パラメータ:" + params.toString());
      // Returns at once; the handler's callbacks run later when the request finishes. For an empty
      // URL nothing is sent and the handler is never called.
      client.post(url, params, handler);
    }
  }

  /**
   * URLにPUTアクセスし非同期で実行
   * 
   * @param url
   * @param params
   * @param handler
   */
  private void putAsynchronously(String url, RequestParams params, JsonHttpResponseHandler handler) {
    if (url != null && !url.isEmpty()) {
      EVVIREXLog.d("EVVIREX", "非同期でPUT URL:" + url + " パラメータ:" + params.toString());
      client.put(url, params, handler);
    }
  }

  /**
   * HANZOにGCMへ紐づけるユーザー登録を同期のPOSTで実行
   * 
   * @param appId String
   * @param deviceToken String
   * @param parameter HashMap
   * @return String uuid
   */
  public String registUserSync(String appId, String deviceToken, HashMap<String, String> parameter) {

    // Both appId and deviceToken must be non-empty; otherwise "" is returned and no request is
    // made.
    if (!appId.isEmpty() && !deviceToken.isEmpty()) {

      EVVIREXLog.d("EVVIREX", "HANZOサーバに同期でユーザ登録の実行");

      // パラメータ生成 
      JSONObject params = new JSONObject();

      try {
        params.put("appId", appId);
        params.put("deviceToken", deviceToken);

      } catch (JSONException e) {
        EVVIREXLog.e("EVVIREX", e.toString());
      }

      // 独自パラメータの追加
      for (HashMap.Entry<String, String> entry : parameter.entrySet()) {
        try {
          params.put(entry.getKey(), entry.getValue());

        } catch (JSONException e) {
          EVVIREXLog.e("EVVIREX", e.toString());
        }
      }

      String uuid = "";
      try {
        // If the POST fails, postWithJsonParam returns an empty object, getString then throws
        // JSONException, and uuid stays "". That is the same result as the precondition failing.
        JSONObject response = postWithJsonParam(this.apiHostUrl + "/uu/android.json", params);
        uuid = response.getString("uuid");

      } catch (JSONException e) {
        EVVIREXLog.e("EVVIREX", e.toString());

      }

      return uuid;

    } else {
      return "";
    }
  }

  /**
   * HANZOにGCMへ紐づけるユーザー登録を非同期のPOSTで実行
   * 
   * @param appId String
   * @param deviceToken String
   * @param parameter HashMap
   */
  public void registUser(String appId, String deviceToken, HashMap<String, String> parameter, final GCMUtilitiesEventInterface gcmEvent) {
    EVVIREXLog.d("EVVIREX", "デバッグ - Client registUser gcmEvent = " + gcmEvent);

    // The same non-empty precondition applies; when it fails, no request is sent and gcmEvent is
    // never called.
    if (!appId.isEmpty() && !deviceToken.isEmpty()) {

      EVVIREXLog.d("EVVIREX", "HANZOサーバに非同期でユーザ登録の実行");

      // パラメータ生成 
      RequestParams params = new RequestParams();
      // Unlike registUserSync, the fields are sent as RequestParams form parameters and not as a
      // JSON body.
      params.put("appId", appId);
      params.put("deviceToken", deviceToken);

      // 独自パラメータの追加
      for (HashMap.Entry<String, String> entry : parameter.entrySet()) {
        params.put(entry.getKey(), entry.getValue());
      }

      postAsynchronously(this.apiHostUrl + "/uu/android.json", params, new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(JSONObject json) {
          EVVIREXLog.d("EVVIREX", "onSuccess(JSONObject json) HANZOにユーザ登録完了:" + json.toString());
          
          // Only a JSON object response reaches gcmEvent; an array response and both failure paths
          // are only logged, so gcmEvent never hears of a failure.
          gcmEvent.onSuccessUserRegistration(json);
          
        }

        @Override
        public void onSuccess(JSONArray jsonArray) {
          EVVIREXLog.d("EVVIREX", "onSuccess(JSONArray jsonArray) HANZOにユーザ登録完了:" + jsonArray.toString());
        }

        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
          EVVIREXLog.e("EVVIREX", "onFailure(Throwable e, JSONObject errorResponse) HANZOへのユーザ登録に失敗:" + e.toString() + " res:" + errorResponse.toString());
        }

        @Override
        public void onFailure(Throwable e, JSONArray errorResponse) {
          EVVIREXLog.e("EVVIREX", "onFailure(Throwable e, JSONArray errorResponse) HANZOへのユーザ登録に失敗:" + e.toString() + " res:" + errorResponse.toString());          
        }
      });
    }
  }

  /**
   * ユーザー属性情報を更新するHTTP処理。
   * 
   * @param uuid String
   * @param appId String
   * @param parameter HashMap
   * @param evvirexEventInterface EVVIREXEventInterface
   */
  public void updateUser(String uuid, String appId, HashMap<String, String> parameter, final EVVIREXEventInterface evvirexEventInterface) {
    if (!uuid.isEmpty() && !appId.isEmpty()) {

      EVVIREXLog.d("EVVIREX", "ユーザー属性の更新を実行");

      // パラメータ生成 
      RequestParams params = new RequestParams();
      params.put("uuid", uuid);
      params.put("appId", appId);

      // 独自パラメータの追加：マップに入っていたものを
      Const.extensionParams.putAll(parameter);
      
      for (HashMap.Entry<String, String> entry : Const.extensionParams.entrySet()) {
        params.put(entry.getKey(), entry.getValue());
      }

      // Sends a PUT to host + "/uu.json" with uuid, appId and every accumulated extension
      // parameter.
      putAsynchronously(this.apiHostUrl + "/uu.json", params, new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(JSONObject json) {
          String uuid = "";
          try {
            // If the response has no "uuid" key, "" is passed to onSuccessUserUpdate; failures are
            // logged and never reach evvirexEventInterface.
            uuid = json.getString("uuid");

          } catch (JSONException e) {
            EVVIREXLog.e("EVVIREX", e.toString());
          }

          evvirexEventInterface.onSuccessUserUpdate(uuid);
        }

        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
          EVVIREXLog.e("EVVIREX", "HANZOへのユーザ属性更新に失敗:" + e.toString() + " res:" + errorResponse.toString());          
        }
      });
    }
  }

  /**
   * 開封通知送信
   * @param appKey
   * @param notificationId
   */
  public void sendReadReceipts(String appKey, String notificationId, final GCMUtilitiesEventInterface gcmEvent) {
    if (!appKey.isEmpty() && !notificationId.isEmpty()) {

      // パラメータ生成 
      RequestParams params = new RequestParams();
      // device_type is always sent as the fixed string "0"; appKey goes out as app_code, and no
      // callback reaches gcmEvent.
      params.put("device_type", "0");
      params.put("app_code", appKey);
      params.put("notification_id", notificationId);

      postAsynchronously(this.apiHostUrl + "/notifications/open.json", params, new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(JSONObject json) {
          EVVIREXLog.d("EVVIREX", "開封通知完了:" + json.toString());
        }
        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
          EVVIREXLog.e("EVVIREX", "開封通知に失敗:" + e.toString() + " res:" + errorResponse.toString());          
        }
      });
    }
  }

  /**
   * 到達通知送信
   * @param reachUrl
   */
  public void sendReachingNotification(String reachUrl) {
    // reachUrl is a full URL supplied by the caller and is not prefixed with apiHostUrl; the POST
    // carries empty parameters.
    if (!reachUrl.isEmpty()) {

      // パラメータ生成 
      RequestParams params = new RequestParams();

      postAsynchronously(reachUrl, params, new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(JSONObject json) {
          EVVIREXLog.d("EVVIREX", "到達通知完了:" + json.toString());
        }
        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
          // Failure here is logged at debug level, unlike the error-level logs of the other
          // requests, and concatenating the values does not call toString on errorResponse.
          EVVIREXLog.d("EVVIREX", "到達通知に失敗:" + e + "res:" + errorResponse);          
        }
      });
    } else {
      EVVIREXLog.d("EVVIREX", "パラメータが空のため、到達を通知しない。 url = " + reachUrl);
    }
  }
}
