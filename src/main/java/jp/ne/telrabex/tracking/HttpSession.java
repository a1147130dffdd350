/*
 * Sends HTTP requests to one host over a reusable connection and reads back their responses,
 * reporting each outcome to a Listener. A caller first calls sendRequest, which opens a socket
 * through the SocketFactory if needed and writes only the request header. The caller then calls
 * receiveResponse, which reads responses until every sent request has one. The keepAlive and
 * statusCode fields record what the last response said. An HTTP/1.0 reply or a Connection: close
 * header turns keepAlive off, and the connection is closed after that response; a non-200 status
 * closes it at once.
 */
package jp.ne.telrabex.tracking;

import java.io.IOException;
import java.net.Socket;

import org.apache.http.Header;
import org.apache.http.HttpConnectionMetrics;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.DefaultHttpClientConnection;
import org.apache.http.params.BasicHttpParams;

/**
 * HTTPリクエストをサーバーに転送し、レスポンスを受け取る処理
 */
class HttpSession
{
    /** 転送完了通知用インターフェース */
    interface Listener {
        void onResponseComplete();
        void onError( int statusCode );
        void onKeepAliveChanged( boolean keepAlive );
    }

    /**
     * receiveResponse calls this listener unconditionally, so setListener must run before any
     * response is read.
     */
    Listener listener;

    /** 接続中のHTTPコネクション */
    DefaultHttpClientConnection connection = new DefaultHttpClientConnection();
    /** KeepAlive */
    boolean keepAlive = true;
    /** HTTPレスポンスのステータスコード */
    int statusCode;
    /** HTTPホスト */
    HttpHost host;
    /** コネクション生成用ファクトリ */
    SocketFactory socketFactory;

    /**
     * @param host 接続先のhost名
     * @param socketFactory 使用するSocketFactory(HTTPS用のものを使用時に使用)
     */
    public HttpSession( HttpHost host, SocketFactory socketFactory )
    {
        this.host = host;
        this.socketFactory = socketFactory;
    }

    /** PlainSocketFactoryを使用するコンストラクタ */
    public HttpSession( HttpHost host) {
        this( host, new PlainSocketFactory() );
    }

    /** Listenerの登録 */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** このクラスの主要処理。与えられたHttpRequestをサーバーに転送する。
     * @param request 転送するデータ
     * @throws HttpException 
     * @throws IOException 
     */
    public void sendRequest( HttpRequest request ) throws HttpException, IOException
    {
        // An already open connection is reused, so several requests can be written to the same
        // socket before their responses are read.
        connect();

        // リクエストヘッダーのみ送信する
        connection.sendRequestHeader( request );
    }

    /** Request転送後、サーバーからのResponseを受けとる処理。
     * sendRequestの後に実行すること。
     * @throws IOException
     * @throws HttpException
     */
    public void receiveResponse() throws IOException, HttpException
    {
        // connectされている前提
        connection.flush();
        // 送信済みリクエスト数と受信済みレスポンス数を比較する
        HttpConnectionMetrics connectionMetrics = connection.getMetrics(); 

        // Reads one response per pass, e.g. after two sendRequest calls the request count is 2,
        // and the loop reads until the response count also reaches 2. It then returns and leaves
        // the connection open for reuse.
        for(;;) {
            if( connectionMetrics.getResponseCount() >= connectionMetrics.getRequestCount() ) {
                // すべてのレスポンスを受け取った
                return;
            }

            // HTTPレスポンスのヘッダーを受け取る
            HttpResponse response = connection.receiveResponseHeader();

            // A reply below HTTP/1.1 means the server won't keep the connection, so the Listener
            // is told and the loop stops after this response.
            if (!response.getStatusLine().getProtocolVersion().greaterEquals(HttpVersion.HTTP_1_1)) {
                listener.onKeepAliveChanged( false );
                keepAlive = false;
            }
            // Any Connection header whose value is close, in any letter case, has the same effect;
            // other values leave keepAlive unchanged.
            Header[] connections = response.getHeaders( "Connection" );
            if( connections != null ) {
                for (Header header : connections ) {
                    if( "close".equalsIgnoreCase( header.getValue())) {
                        listener.onKeepAliveChanged( false );
                        keepAlive = false;
                    }
                }
            }

            statusCode = response.getStatusLine().getStatusCode();

            ISTrackingLog.d( "IS_TRACKING_LOG", "HTTP Response StatusCode=" + statusCode );
            // Any status other than 200, including other 2xx codes such as 204, is reported as an
            // error, the connection is closed and no further responses are read.
            if( statusCode != HttpStatus.SC_OK ) {
                listener.onError( statusCode );

                closeConnection();
                return;
            }

            // The body has to be read and consumed before the next response header can be parsed
            // from the same stream; the content itself is discarded.
            connection.receiveResponseEntity( response );
            response.getEntity().consumeContent();
            // keepAliveなら次のレスポンスを受け取る
            listener.onResponseComplete();

            // Without keep-alive the loop stops after this response even if more requests were
            // sent, and the connection is closed below.
            if( !keepAlive ) break;
        }
        closeConnection();
    }
    
    public void close() {
        closeConnection();
    }

    private void connect() throws IOException {
        // A closed or never-bound connection is bound to a fresh socket; an open one is used as
        // is.
        if( connection ==null || connection.isOpen() == false ) {
            // 接続していない
            BasicHttpParams params = new BasicHttpParams();
            // Each reconnect creates a new socket, connects it with no local address or port
            // given, and binds it to the same connection object.
            Socket socket = socketFactory.createSocket();
            Socket connectedSocket = null;
            // 接続に失敗するとIOExceptionを投げる
            connectedSocket = socketFactory.connectSocket(socket, host.getHostName(), host.getPort(), null, 0, params );
            connection.bind( connectedSocket, params );
        }
    }
    /** コネクションがオープンしているなら閉じる。
     * 例外もここで処理するのでクリーンアップ用に呼んでよい */
    private void closeConnection()
    {
        if( connection  != null ) {
            if( connection.isOpen() ) {
                try {
                    connection.close();
                } catch (IOException e) {
                    // 無視する
                }
            }
        }
    }
}
