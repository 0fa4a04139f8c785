/*
 * Turns a URL and its remote parse result into a ParsedUrl. Article results keep the remote id and
 * a domain label taken from the host. Any other type is rebuilt from the URL alone.
 */
package com.synevik.library.repository.models.mappers.url

import com.synevik.library.repository.models.remote.application.NParseUrlResult
import com.synevik.library.ui.models.url.ParsedUrl
import com.synevik.library.utils.Mapper
import java.net.URL

class NParseUrlResultMapper : Mapper<Pair<String, NParseUrlResult>, ParsedUrl> {

    /**
     * Pairs the two arguments so callers do not have to build the Pair themselves.
     */
    suspend fun mapUrl(url: String, result: NParseUrlResult): ParsedUrl {
        return map(url to result)
    }

    override suspend fun map(input: Pair<String, NParseUrlResult>): ParsedUrl {
        val (url, result) = input
        val data = result.data
        val type = ParsedUrl.Type.fromValue(data.type)

        return when (type) {
            ParsedUrl.Type.ARTICLE -> {
                val domain = URL(url).host.substringBefore(".")
                val articleId = data.id
                ParsedUrl(url, type, articleId, domain)
            }
            ParsedUrl.Type.UNKNOWN -> {
                ParsedUrl.fromUrl(url)
            }
        }
    }
}
