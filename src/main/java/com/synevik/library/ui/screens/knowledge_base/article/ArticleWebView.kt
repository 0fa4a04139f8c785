/*
 * Shows knowledge-base article HTML in a WebView, adds a stylesheet and scripts after each page
 * load, and sends scroll, link, image and ready events to a Listener. loadContent wraps the
 * article and adds a scroll script. Each onPageFinished then runs addScripts, which reads the CSS
 * off the main thread and injects it through javascript: URLs. The style script calls the
 * AndroidCallback bridge, and 500 ms later that bridge reports onContentReady on the main looper.
 * Requests for image URLs are loaded through Coil and returned as PNGs sized to the view width.
 */
package com.synevik.library.ui.screens.knowledge_base.article

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Base64
import android.util.Log
import android.util.TypedValue
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.graphics.drawable.toBitmap

import coil.Coil
import coil.request.ImageRequest

import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.utils.extensions.isLightColor
import com.synevik.library.utils.extensions.scaleValue

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.URL

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Needed because init turns JavaScript on, and the injected scripts and the bridge depend on it.
 */
@SuppressLint("SetJavaScriptEnabled")
internal class ArticleWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr), CoroutineScope {

    /**
     * Parent of every coroutine launched in addScripts. cancelChildren stops pending CSS loads on
     * detach but leaves the job active, so a later attach can still launch.
     */
    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    override fun onDetachedFromWindow() {
        job.cancelChildren()
        super.onDetachedFromWindow()
    }

    private var javaScriptInterface: JavaScriptInterface? = null


    private var lightTheme = true
    private val imageUrlRegex = "(http[s]?:\\/\\/[^\\\\\\n\\s]+(?:\\.(?:png|jpg|jpeg|gif|svg)))[^,;\\s]*\\)?".toRegex()

    private var listener: Listener? = null

    /**
     * Drops the old bridge and releases it, which cancels its pending onContentReady. A null
     * listener registers no bridge, so the AndroidCallback calls in the injected scripts have no
     * target.
     */
    fun setListener(listener: Listener?) {
        this.listener = listener
        removeJavascriptInterface("AndroidCallback")
        javaScriptInterface?.release()
        javaScriptInterface = listener?.let { JavaScriptInterface(it) }
        javaScriptInterface?.let { addJavascriptInterface(it, "AndroidCallback") }
    }


    init {
        setBackgroundColor(Color.TRANSPARENT)
        settings.javaScriptEnabled = true
        webViewClient = object : WebViewClient() {
            // Also fires for the page from loadContent, so styles and image handlers are injected
            // again on every load.
            override fun onPageFinished(view: WebView?, url: String?) {
                addScripts()
            }

            override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
                return if (url != null && imageUrlRegex.matches(url)) {
                    val request = ImageRequest.Builder(context)
                            .data(url).allowHardware(false).build()
                    // runBlocking holds the request thread until Coil finishes.
                    // allowHardware(false) asks Coil for a non-hardware bitmap.
                    val drawable = runBlocking { Coil.imageLoader(context).execute(request).drawable }

                    if (drawable != null) {
                        val width = drawable.intrinsicWidth.toFloat() // could be -1
                        val height = drawable.intrinsicHeight.toFloat() // could be -1
                        // The result becomes the bitmap height, while the width is always the
                        // view's current width.
                        val newSize = scaleValue(width, height, this@ArticleWebView.width)
                        // Every intercepted image is re-encoded as PNG, whatever its source
                        // format, so the MIME type is fixed.
                        WebResourceResponse("image/png", "UTF-8", bitmapToStream(drawable.toBitmap(this@ArticleWebView.width, newSize), Bitmap.CompressFormat.PNG))
                    } else {
                        super.shouldInterceptRequest(view, url)
                    }
                } else {
                    super.shouldInterceptRequest(view, url)
                }
            }


            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return if (url != null) {
                    if (url.startsWith("scrollto")) {
                        val toScroll = url.replace("scrollto://", "").toFloat().dpToPx(context).toInt()
                        listener?.onScrollRequested(toScroll)
                    } else {
                        listener?.onLinkClicked(url)
                    }
                    true
                } else {
                    false
                }
            }
        }

        webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                // Returning true marks the message as handled after it is logged.
                Log.d("WebView", consoleMessage?.message() ?: "hmmm")
                return true
            }
        }
    }

    private fun Float.dpToPx(context: Context): Float =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            this,
            context.resources.displayMetrics
        )

    private fun bitmapToStream(bmp: Bitmap, compressFormat: Bitmap.CompressFormat): InputStream {
        val stream = ByteArrayOutputStream()
        // PNG output ignores the quality value 80.
        bmp.compress(compressFormat, 80, stream)
        return ByteArrayInputStream(stream.toByteArray())
    }

    /**
     * Only the lightness of the message-area background counts, and it is read at the next
     * addScripts, so a page already styled keeps its theme.
     */
    fun setTheme(theme: HCTheme) {
        lightTheme = theme.messageArea.backgroundColor.isLightColor
    }

    /**
     * The CSS arrives as Base64, so it fits inside the single-quoted JS string without escaping,
     * and atob decodes it. onScriptLoaded runs after the style is appended. Before that call, only
     * the dark-theme class is still pending.
     */
    private fun buildStyleScript(style: String, lightTheme: Boolean) =
        buildString {
            append("javascript:(function() {")
            append("var parent = document.getElementsByTagName('head').item(0);")
            append("var style = document.createElement('style');")
            append("style.type = 'text/css';")
            append("style.innerHTML = window.atob('$style');")
            append("parent.appendChild(style);")
            append("AndroidCallback.onScriptLoaded();")
            if (!lightTheme) {
                append("var body = document.body; body.classList.add(\"dark-theme\");")
            }
            append("})()")
        }

    private fun addScripts() {
        launch {
            // Tries the remote stylesheet first, then the bundled kb.css asset. If both fail, it
            // injects an empty style.
            val style = withContext(Dispatchers.IO) {
                val bytes = try {
                    URL("https://styles.example/assets/css/sdk/main.min.css")
                        .openStream().buffered().use { it.readBytes() }
                } catch (e: Exception) {
                    try {
                        context.assets.open("kb.css").buffered().use { it.readBytes() }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return@withContext ""
                    }
                }
                try {
                    Base64.encodeToString(bytes, Base64.NO_WRAP)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }
            }

            // The coroutine runs on Dispatchers.Main, so loadUrl is called on the UI thread. The
            // style goes in before the image click handlers.
            try {
                loadUrl(buildStyleScript(style, lightTheme))
                loadUrl(getImageClickScript())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun loadContent(data: String) {
        loadData(wrapContent(data), "text/html; charset=utf-8", "UTF-8")
    }

    private fun wrapContent(content: String): String {
        return buildString {
            append("<!DOCTYPE HTML>\n")
            append("<html><head></head>")
            append("<body><div id=\"div\" class=\"content\">")
            // For example, href="#intro" becomes href="javascript:makeItScroll('intro');". The
            // character class also accepts a literal '|'.
            val anchorHref = content.replace("href=\"#([\\w|-]+)\"".toRegex()) { anchor -> "href=\"javascript:makeItScroll('${anchor.groups[1]?.value ?: ""}');\"" }
            // Protocol-relative image sources get https, so they can match imageUrlRegex and be
            // intercepted.
            val httpImagesContent = anchorHref.replace("src=\"//", "src=\"https://")
            append(httpImagesContent)
            append("</div>")
            append("<script>${getScrollScript()}</script>")
            append("</body></html>")
        }
    }

    private fun getScrollScript() = " \n" +
        "            function getOffset(el) {\n" +
        "                const rect = el.getBoundingClientRect();\n" +
        "                return {\n" +
        "                    top: rect.top + window.pageYOffset,\n" +
        "                    left: rect.left + window.pageXOffset \n" +
        "                };\n" +
        "            }\n" +
        "         \n" +
        "            function makeItScroll(id) {\n" +
        "                 var element = document.getElementById(id);\n" +
        "                 if (element) {\n" +
        "                    var offsetTop = getOffset(element).top;\n" +
        "                    window.location = \"scrollto://\" + offsetTop;\n" +
        "                 }\n" +
        "            }\n" +
        "            "

    /**
     * Adds a click handler to each img present when the script runs, and the handler passes its
     * src to onImageClicked2.
     */
    private fun getImageClickScript() =
        "javascript:" +
            "(function(){" +
            "var imgs=document.getElementsByTagName(\"img\");" +
            "for(var i=0;i<imgs.length;i++){" +
            "imgs[i].pos = i;" +
            "imgs[i].onclick=function(){" +
            "AndroidCallback.onImageClicked(this.src);" +
            "}" +
            "}" +
            "})()"


    internal class JavaScriptInterface(listener: Listener?) {

        var listener: Listener? = listener
            private set

        /**
         * Tied to the main looper, so onContentReady is always delivered on the UI thread.
         */
        private val handler = Handler(Looper.getMainLooper())
        private val runnable = Runnable {
            this.listener?.onContentReady()
        }


        /**
         * removeCallbacks clears every pending post of runnable, not only the latest one.
         */
        fun release() {
            handler.removeCallbacks(runnable)
            listener = null
        }

        @JavascriptInterface
        fun onImageClicked(src: String) {
            // Reaches the listener directly on the bridge thread.
            listener?.onImageClicked2(src)
        }

        @JavascriptInterface
        fun onScriptLoaded() {
            // Each call posts its own delayed runnable. Repeated page loads can therefore trigger
            // onContentReady more than once.
            handler.postDelayed(runnable, 500)
        }
    }

    /**
     * onScrollRequested receives pixels, already converted from the page's offset.
     */
    internal interface Listener {
        fun onScrollRequested(position: Int)
        fun onImageClicked2(url: String)
        fun onContentReady()
        fun onLinkClicked(url: String)
    }
}
