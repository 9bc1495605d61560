/*
 * Wraps the calls the game makes to its server. Each server method builds a parameter list
 * starting with the shared static pairs, encodes it into a query string or a POST body, and hands
 * it to doRequest, which runs the HTTP call on an AsyncTask. The background step parses the JSON
 * reply, turns a status of 0 into an Error and decrypts an encrypted data payload. Back on the
 * main thread, a per-request OnRequestComplete turns the data into entity objects, and the outcome
 * goes through executeCallback to the caller's RequestCallback. initialize must run before
 * getInstance returns a usable object, and one HttpClient built there serves every request.
 */
package com.solrovex.drawnguess;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.solrovex.drawnguess.Util.GameCipher;
import com.solrovex.drawnguess.Util.Util;
import com.solrovex.drawnguess.com.solrovex.common.Observable;
import com.solrovex.drawnguess.entity.AuthenticateEntity;
import com.solrovex.drawnguess.entity.GameDto;
import com.solrovex.drawnguess.entity.GameEntity;
import com.solrovex.drawnguess.entity.GameResultEntity;
import com.solrovex.drawnguess.entity.ScoreEntity;
import com.solrovex.drawnguess.entity.UserEntity;
import com.solrovex.drawnguess.entity.WordEntity;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameRequests {
    private List<NameValuePair> mCurrentParams;
    private HttpUriRequest mCurrentRequest;
    protected AsyncTask<Void, Void, Result> mCurrentTask;
    protected HttpClient              mClient;
    protected Observable mNotifier       = new Observable();
    /**
     * Called only by initialize, which configures the client first.
     */
    private GameRequests(HttpClient client) {
        this.mClient = client;
    }
    private static GameRequests mInstance;
    /**
     * Builds the shared client with connection and read timeouts from Constant and the app's user
     * agent, then replaces any earlier instance; getInstance returns null until this has run.
     */
    public static void initialize(Context context) {
        // -- Init Client
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, Constant.HTTP_CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, Constant.HTTP_READ_TIMEOUT);
        HttpClient client = new DefaultHttpClient(params);
        client.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
                AppConfig.USER_AGENT);

        mInstance = new GameRequests(client);
    }

    public static GameRequests getInstance() {
        return mInstance;
    }

    /**
     * Carries either parsed JSON data or an Error out of the background step. A new Result already
     * holds an empty Error, so hasError is true until setError is called; doInBackground calls
     * setError on each path that returns normally, with null on success.
     */
    public static class Result {
        private Object mData;
        private Error  mError;

        public Result() {
            mError = new Error();
        }

        public boolean hasError() {
            return mError != null;
        }

        public Error getError() {
            return mError;
        }

        public void setError(Error error) {
            this.mError = error;
        }

        public Object getData() {
            return mData;
        }

        public void setData(Object data) {
            this.mData = data;
        }
    }

    /**
     * Code and message pair for a failed request; being Serializable lets it travel in an Intent
     * extra, as RequestCallbackHelper does when opening the maintenance screen.
     */
    public static class Error implements Serializable {
        private int mErrorCode;
        private String mErrorMessage;

        public Error() {
        }

        public Error(int errorCode, String errorMessage) {
            super();
            this.mErrorCode = errorCode;
            this.mErrorMessage = errorMessage;
        }

        public int getErrorCode() {
            return mErrorCode;
        }

        public void setErrorCode(int errorCode) {
            this.mErrorCode = errorCode;
        }

        public String getErrorMessage() {
            return mErrorMessage;
        }

        public void setErrorMessage(String mErrorMessage) {
            this.mErrorMessage = mErrorMessage;
        }
    }

    public GameRequests(Context context, HttpClient client) {
        this.mClient = client;
    }

    public String getSync(String url) throws ClientProtocolException,
            IOException {
        return getSync(url, mClient);
    }
    /**
     * Blocking GET that returns the whole body decoded as UTF-8; on Android it cannot run on the
     * main thread, so register and doRequest call it from an AsyncTask. The status code is not
     * inspected, so whatever body arrives goes to the caller.
     */
    public static String getSync(String url, HttpClient client) throws ClientProtocolException,
            IOException {
        // The query may carry the access token, so only the address part is logged
        Log.e("", url.split("\\?")[0]);
        HttpGet get = new HttpGet(url);
        get.setHeader("User-Agent", AppConfig.USER_AGENT);


        HttpResponse response = client.execute(get);
        return EntityUtils.toString(response.getEntity(),
                "utf-8");
    }

    /**
     * Blocking POST that sends the pairs as a form-encoded body and returns the UTF-8 reply;
     * doRequest uses it for every non-GET request, which here means sendGame.
     */
    public String postSync(String url, List<NameValuePair> nameValuePairs) throws ParseException,
            IOException {
        Log.e("", url);
        for (NameValuePair nameValuePair : nameValuePairs) {
            Log.e("draw", nameValuePair.getName() + " -> " + nameValuePair.getValue());
        }
        HttpPost post = new HttpPost(url);
        post.setHeader("User-Agent", AppConfig.USER_AGENT);


        post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        HttpResponse response = mClient.execute(post);
        return EntityUtils.toString(response.getEntity(),
                "utf-8");
    }

    protected void requestError(Result result, Exception e) {
        result.getError().setErrorCode(0);
        result.getError().setErrorMessage("Cannot connect to server!");
    }

    /**
     * Returns null when status is anything other than 0, which doRequest reads as success; with
     * status 0 it builds an Error from error.code and error.msg. A missing status, error, code or
     * msg field throws JSONException, which doRequest maps to a server error. Example:
     * {"status":0,"error":{"code":5,"msg":"x"}} gives Error(5, "x").
     */
    private Error parseError(JSONObject jsonObject) throws JSONException {
        Error err = null;

        int status = jsonObject.getInt("status");
        if (status == 0) {
            // error
            jsonObject = jsonObject.getJSONObject("error");
            err = new Error(jsonObject.getInt("code"),
                    jsonObject.getString("msg"));
        }

        return err;
    }

    /**
     * Sends the profile id, first name and last name from a JSON string to the register endpoint
     * as a query string, in the background and with no callback; a malformed string, a missing
     * field or a network failure is only printed, and the server reply is discarded.
     */
    public void register(final String facebookInfo) {
        (new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    JSONObject json = new JSONObject(facebookInfo);
                    List<NameValuePair> list = new ArrayList<>();
                    addStaticParams(list);
                    list.add(new BasicNameValuePair("client_type", Constant.METADATA_CLIENT_TYPE));
                    list.add(new BasicNameValuePair("id", json.getString("id")));
                    list.add(new BasicNameValuePair("first_name", json.getString("first_name")));
                    list.add(new BasicNameValuePair("last_name", json.getString("last_name")));
                    String param = URLEncodedUtils.format(list, "utf-8");
                    String url = Constant.SERVER + Constant.REQUEST_REGISTER + "?" + param;

                    getSync(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }).execute();
    }

    /**
     * GET shortcut: the list is null because GET parameters are already in the URL.
     */
    private void doRequest(String url, final OnRequestComplete completeListener, RequestCallback callback) {
        doRequest(url, null, HttpMethod.GET, completeListener, callback);
    }

    /**
     * Runs one request off the main thread and reports back on it; list is read only for POST.
     * completeListener runs only when the reply parsed and carried no error, and it must build the
     * result and call executeCallback itself, while every failure goes to callback with null data.
     */
    private void doRequest(final String url, final List<NameValuePair> list, final HttpMethod method, final OnRequestComplete completeListener, final RequestCallback callback) {
        final AsyncTask<String, Void, Result> task = new AsyncTask<String, Void, Result>() {
            @Override
            protected Result doInBackground(String... params) {
                Result result = new Result();
                try {
                    String response;
                    // HttpMethod is the Facebook SDK enum, used here only to choose GET or POST;
                    // anything other than GET is sent as POST.
                    if (method.equals(HttpMethod.GET)) {
                        response = getSync(params[0]);
                    } else {
                        response = postSync(params[0], list);
                    }
                    Log.e("draw", response);
                    JSONObject json = new JSONObject(response);
                    // Replaces the placeholder Error from the Result constructor, with null when
                    // status is not 0, so hasError later tells success from failure.
                    result.setError(parseError(json));
                    if (result.getError() == null) {
                        // When the reply is flagged is_encrypted=1 and data is non-empty, the
                        // ciphertext string is decrypted and parsed, and the object replaces the
                        // string under data. For example,
                        // {"status":1,"is_encrypted":1,"data":"<text>"} becomes
                        // {"status":1,"is_encrypted":1,"data":{...}}. Decrypted text that is not a
                        // JSON object throws JSONException and becomes a server error.
                        int isEncrypted = json.optInt("is_encrypted", 0);
                        String data = json.optString("data");
                        if (isEncrypted == 1 && !TextUtils.isEmpty(data)) {
                            data = GameCipher.getInstance().decrypt(data);
                            json.put("data", new JSONObject(data));
                        }

                        Log.e("draw", data);
                        result.setData(json);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    result.setError(new Error(Constant.ERROR_NETWORK, "Network error."));
                } catch (JSONException e) {
                    e.printStackTrace();
                    result.setError(new Error(Constant.ERROR_SERVER, "Server error."));
                }

                return result;
            }

            @Override
            protected void onPostExecute(final Result result) {
                try {
                    if (result.hasError()) {
                        executeCallback(callback, result.getError(), null);
                    } else {
                        completeListener.onCompleted(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    executeCallback(callback, new Error(Constant.ERROR_SERVER, "Server error."), null);
                }
            }
        };
        task.execute(url);
    }

    /**
     * Every server request starts with these two pairs; is_encrypt is always 1, and replies
     * flagged is_encrypted=1 are decrypted in doRequest.
     */
    private void addStaticParams(List<NameValuePair> list) {
        list.add(new BasicNameValuePair("app_version", Constant.METADATA_APP_VERSION));
        list.add(new BasicNameValuePair("is_encrypt", String.valueOf(1)));
    }

    /**
     * Sends the user id and access token in the query string; on success the data object is parsed
     * into an AuthenticateEntity and passed to the callback.
     */
    public void authenticate(String userId, String accessToken, final RequestCallback callback) {
        List<NameValuePair> list = new LinkedList<>();
        addStaticParams(list);
        list.add(new BasicNameValuePair("client_type", Constant.METADATA_CLIENT_TYPE));
        list.add(new BasicNameValuePair("user_id", userId));
        list.add(new BasicNameValuePair("fb_access_token", accessToken));

        String params = URLEncodedUtils.format(list, "utf-8");
        String url = Constant.SERVER + Constant.REQUEST_AUTHENTICATE + "?" + params;
        doRequest(url, new OnRequestComplete() {
            @Override
            public void onCompleted(Result result) throws JSONException {
                JSONObject json = (JSONObject) result.getData();
                AuthenticateEntity authenticateResponse = AuthenticateEntity.fromJson(json.getJSONObject("data"));

                executeCallback(callback, null, authenticateResponse);
            }
        }, callback);
    }

    /**
     * Requests words in AppConfig.LANGUAGE; the recipient pair is left out when receiverId is null
     * or empty. The callback gets an ArrayList of WordEntity in the order of data.words, or an
     * empty list if that array is empty.
     */
    public void generateWord(String senderId, String receiverId, final RequestCallback callback) {
        List<NameValuePair> nameValuePairs = new LinkedList<>();
        addStaticParams(nameValuePairs);
        nameValuePairs.add(new BasicNameValuePair("lang", AppConfig.LANGUAGE));
        nameValuePairs.add(new BasicNameValuePair(Constant.PARAM_SENDER_ID, senderId));
        if (!TextUtils.isEmpty(receiverId)) {
            nameValuePairs.add(new BasicNameValuePair(Constant.PARAM_RECIPIENT_ID, receiverId));
        }
        String params = URLEncodedUtils.format(nameValuePairs, "utf-8");
        String url = Constant.SERVER + Constant.REQUEST_GENERATE_WORD + "?" + params;
        doRequest(url, new OnRequestComplete() {
            @Override
            public void onCompleted(Result result) throws JSONException {
                JSONObject json = (JSONObject)result.getData();
                ArrayList<WordEntity> words = new ArrayList<>();

                JSONArray jWords = json.getJSONObject("data").getJSONArray("words");
                int length = jWords.length();
                for (int i = 0; i < length; i++) {
                    words.add(WordEntity.fromJson(jWords.getJSONObject(i)));
                }

                executeCallback(callback, null, words);
            }
        }, callback);
    }

    /**
     * Unlike the other calls, this one posts its pairs as a form body to a URL without a query, so
     * the image data does not go in the URL. The recipient is optional as in generateWord, and the
     * callback receives data.game_id as an Integer.
     */
    public void sendGame(String senderId, String receiverId, int wordId, String imageData, final RequestCallback callback) {
        List<NameValuePair> nameValuePairs = new LinkedList<>();
        addStaticParams(nameValuePairs);
        nameValuePairs.add(new BasicNameValuePair(Constant.PARAM_SENDER_ID, senderId));
        if (!TextUtils.isEmpty(receiverId)) {
            nameValuePairs.add(new BasicNameValuePair(Constant.PARAM_RECIPIENT_ID, receiverId));
        }
        nameValuePairs.add(new BasicNameValuePair("word_id", String.valueOf(wordId)));
        nameValuePairs.add(new BasicNameValuePair("image_data", imageData));
        URLEncodedUtils.format(nameValuePairs, "utf-8");
        String url = Constant.SERVER + Constant.REQUEST_SEND_GAME;

        doRequest(url, nameValuePairs, HttpMethod.POST, new OnRequestComplete() {
            @Override
            public void onCompleted(Result result) throws JSONException {
                int gameId = ((JSONObject) result.getData()).getJSONObject("data").getInt("game_id");

                executeCallback(callback, null, gameId);
            }
        }, callback);
    }

    /**
     * Per-request step that turns a successful Result into the callback's data; a JSONException it
     * throws becomes ERROR_SERVER in onPostExecute.
     */
    private interface OnRequestComplete {
        void onCompleted(Result result) throws JSONException;
    }

    /**
     * userId goes through String.valueOf, so a null id is sent as the text "null".
     */
    public void getGameInfo(int gameId, String userId, RequestCallback callback) {
        List<NameValuePair> nameValuePairs = new LinkedList<>();
        addStaticParams(nameValuePairs);
        nameValuePairs.add(new BasicNameValuePair("game_id", String.valueOf(gameId)));
        nameValuePairs.add(new BasicNameValuePair("user_id", String.valueOf(userId)));
        String params = URLEncodedUtils.format(nameValuePairs, "utf-8");
        String url = Constant.SERVER + Constant.REQUEST_GAME_INFO + "?" + params;
        getGameInfo(url, callback);
    }

    /**
     * Shared by getGameInfo, crackWord and resolveGame, whose replies are all read as data.game,
     * data.user and an optional data.result, wrapped into one GameDto. A missing result gives null
     * from optJSONObject, which is passed on to GameResultEntity.fromJson as is.
     */
    private void getGameInfo(String url, final RequestCallback callback) {
        doRequest(url, new OnRequestComplete() {
            @Override
            public void onCompleted(Result result) throws JSONException {
                JSONObject data = ((JSONObject) result.getData()).getJSONObject("data");
                GameEntity game = GameEntity.fromJson(data.getJSONObject("game"));
                UserEntity user = UserEntity.fromJson(data.getJSONObject("user"));
                GameResultEntity gameResult = GameResultEntity.fromJson(data.optJSONObject("result"));

                GameDto gameInfo = new GameDto(game, user, gameResult);
                executeCallback(callback, null, gameInfo);
            }
        }, callback);
    }

    /**
     * Same parameters as getGameInfo but a different endpoint; the reply is read into a GameDto
     * the same way.
     */
    public void crackWord(int gameId, String userId, RequestCallback callback) {
        List<NameValuePair> nameValuePairs = new LinkedList<>();
        addStaticParams(nameValuePairs);
        nameValuePairs.add(new BasicNameValuePair("game_id", String.valueOf(gameId)));
        nameValuePairs.add(new BasicNameValuePair("user_id", userId));

        String params = URLEncodedUtils.format(nameValuePairs, "utf-8");
        String url = Constant.SERVER + Constant.REQUEST_CRACK_WORD + "?" + params;

        getGameInfo(url, callback);
    }

    /**
     * Sends the guessed word with the game and user ids; the reply is parsed as a GameDto like
     * getGameInfo's.
     */
    public void resolveGame(int gameId, String userId, String word, RequestCallback callback) {
        List<NameValuePair> nameValuePairs = new LinkedList<>();
        addStaticParams(nameValuePairs);
        nameValuePairs.add(new BasicNameValuePair("game_id", String.valueOf(gameId)));
        nameValuePairs.add(new BasicNameValuePair("user_id", userId));
        nameValuePairs.add(new BasicNameValuePair(Constant.PARAM_WORD, word));

        String params = URLEncodedUtils.format(nameValuePairs, "utf-8");
        String url = Constant.SERVER + Constant.REQUEST_RESOLVE_GAME + "?" + params;

        getGameInfo(url, callback);
    }

    /**
     * Opponent ids are joined with commas into one parameter before URL encoding, so ids 11 and 22
     * become opponent_ids=11%2C22. The callback gets ScoreEntity items in the order of
     * data.scores.
     */
    public void getScore(String userId, ArrayList<String> opponentIds, final RequestCallback callback) {
        List<NameValuePair> nameValuePairs = new LinkedList<>();
        addStaticParams(nameValuePairs);
        nameValuePairs.add(new BasicNameValuePair("user_id", userId));
        nameValuePairs.add(new BasicNameValuePair("opponent_ids", TextUtils.join(",", opponentIds)));
        String params = URLEncodedUtils.format(nameValuePairs, "utf-8");
        String url = Constant.SERVER + Constant.REQUEST_SCORE + "?" + params;

        doRequest(url, new OnRequestComplete() {
            @Override
            public void onCompleted(Result result) throws JSONException {
                JSONObject response = (JSONObject) result.getData();
                ArrayList<ScoreEntity> scores = new ArrayList<>();

                JSONArray jScores = response.getJSONObject("data").getJSONArray("scores");
                int length = jScores.length();
                for (int i = 0; i < length; i++) {
                    scores.add(ScoreEntity.fromJson(jScores.getJSONObject(i)));
                }

                executeCallback(callback, null, scores);
            }
        }, callback);
    }

    /**
     * Works in two steps: a Graph API request for the first 50 friends at offset 0, then getScore
     * with the current user's id and those friend ids. With no friends, the callback gets an empty
     * list and no server call is made.
     */
    public void getFriendScores( final RequestCallback callback) {
        Bundle parameters = new Bundle();
        parameters.putInt("limit", 50);
        parameters.putInt("offset", 0);
        GraphRequest graphRequest = new GraphRequest(
            AccessToken.getCurrentAccessToken(),
            "/me/friends",
            parameters,
            HttpMethod.GET,
            new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    if (response.getError() == null) {
                        try {
                            // Only each entry's id is kept.
                            JSONArray jFriendIds = response.getJSONObject().getJSONArray("data");

                            if (jFriendIds != null) {
                                ArrayList<String> friendIds = new ArrayList<>();
                                int length = jFriendIds.length();
                                for (int i = 0; i < length; i++) {
                                    friendIds.add(jFriendIds.getJSONObject(i).getString("id"));
                                }

                                if (friendIds.isEmpty()) {
                                    executeCallback(callback, null, new ArrayList<ScoreEntity>());
                                } else {
                                    getScore(Util.getFacebookId(), friendIds, callback);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            executeCallback(callback, new Error(Constant.ERROR_SERVER, "Server error."), null);
                        }
                    } else {
                        // A Graph error without a user-facing message is reported as a network
                        // error; one with a message is passed through under ERROR_FACEBOOK.
                        FacebookRequestError error = response.getError();
                        String errorMessage = error.getErrorUserMessage();
                        if (TextUtils.isEmpty(error.getErrorUserMessage())) {
                            executeCallback(callback, new Error(Constant.ERROR_NETWORK, "Network error."), null);
                        } else {
                            executeCallback(callback, new Error(Constant.ERROR_FACEBOOK, errorMessage), null);
                        }
                    }
                }
            }
        );
        graphRequest.executeAsync();

    }

    /**
     * Reads the current user's counters; the callback gets a two-element list with point_number at
     * index 0 and bomb_number at index 1.
     */
    public void getUserInfo(final RequestCallback callback) {
        List<NameValuePair> nameValuePairs = new LinkedList<>();
        addStaticParams(nameValuePairs);
        nameValuePairs.add(new BasicNameValuePair("user_id", Util.getFacebookId()));
        String params = URLEncodedUtils.format(nameValuePairs, "utf-8");
        String url = Constant.SERVER + Constant.REQUEST_USER_INFO + "?" + params;
        doRequest(url, new OnRequestComplete() {
            @Override
            public void onCompleted(Result result) throws JSONException {
                JSONObject data = ((JSONObject) result.getData()).getJSONObject("data");

                ArrayList<Integer> info = new ArrayList<>();
                info.add(data.getInt("point_number"));
                info.add(data.getInt("bomb_number"));

                executeCallback(callback, null, info);
            }
        }, callback);
    }

    /**
     * Common exit for the callback-taking requests: nothing is delivered once isCanceled is true.
     * A maintenance error is first offered to onMaintain, and onCompleted still receives it only
     * when onMaintain returns false. Callers in this class pass either an error with null data or
     * null with data.
     */
    private void executeCallback(RequestCallback callback, Error error, Object data) {
        if (!callback.isCanceled()) {
            if (error != null && error.getErrorCode() == Constant.ERROR_MAINTAIN) {
                if (!callback.onMaintain(error)) {
                    callback.onCompleted(error, data);
                }
            } else {
                callback.onCompleted(error, data);
            }
        }
    }

    /**
     * Implemented by callers such as RequestCallbackHelper; executeCallback checks isCanceled and,
     * for maintenance errors, onMaintain before onCompleted.
     */
    public interface RequestCallback {
        void onCompleted(Error error, Object data);
        boolean isCanceled();
        boolean onMaintain(Error error);
    }
}
