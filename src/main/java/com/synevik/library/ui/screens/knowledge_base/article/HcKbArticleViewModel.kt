/*
 * Loads one knowledge-base article from the repository and publishes its progress as
 * HcKbArticleViewState values through state. loadArticle records the id and posts Loading. On
 * success it keeps the article and its author id, posts Loaded, then reports viewing with the
 * article's hasMyLocale flag. On any exception it posts Error instead. rateArticle and
 * updateViewingData run their repository calls in coroutines and drop any failure.
 */
package com.synevik.library.ui.screens.knowledge_base.article

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.synevik.library.base.BaseViewModel
import com.synevik.library.repository.Repository
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.knowledge_base.KbArticle
import com.synevik.library.utils.extensions.parseArticleDate
import kotlinx.coroutines.launch

internal class HcKbArticleViewModel(
    context: Context,
    repository: Repository
) : BaseViewModel(context, repository) {

    val state = MutableLiveData<HcKbArticleViewState>()

    private var authorId: Int = -1
    /**
     * Stays -1 until loadArticle runs, and is set before the coroutine starts, so rateArticle
     * sends the new id even while the article is still loading.
     */
    var articleId: Int = -1
        private set
    var article: KbArticle? = null
        private set

    fun getAuthor(): HcUserModel? = getUserModel(authorId)
    fun getLocale(): String = repository.getCurrentLocale()

    fun getFormattedDate(): Long = article?.createdAt.parseArticleDate("yyyy-MM-dd HH:mm")

    private fun updateViewingData(value: Boolean) {
        launch {
            try {
                repository.updateArticleViewers(articleId, value)
            } catch (e: Exception) {
                // Failures are ignored
            }
        }
    }

    fun loadArticle(id: Int) {
        articleId = id
        launch {
            state.postValue(HcKbArticleViewState.Loading)
            try {
                val articleData = repository.getKbArticle(id)
                authorId = articleData.author
                article = articleData
                state.postValue(HcKbArticleViewState.Loaded(articleData))
                updateViewingData(articleData.hasMyLocale)
            } catch (e: Exception) {
                e.printStackTrace()
                state.postValue(HcKbArticleViewState.Error(e))
            }
        }
    }

    fun rateArticle(value: Int) {
        // Until an article has loaded, viewing defaults to true.
        val viewing = article?.hasMyLocale ?: true
        launch {
            try {
                repository.rateArticle(articleId, value, viewing)
            } catch (e: Exception) {
                // Failures are ignored
            }
        }
    }

}
