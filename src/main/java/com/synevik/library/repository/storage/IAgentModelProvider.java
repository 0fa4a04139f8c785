/*
 * Gives access to stored agent models; both methods use the Kotlin coroutine calling shape.
 */
package com.synevik.library.repository.storage;

import kotlin.coroutines.Continuation;

public interface IAgentModelProvider {

    /**
     * The Continuation parameter and Object return are how a Kotlin suspend function appears from
     * Java: the result is either the value or the coroutine suspension marker.
     */
    Object getAgentModels(Continuation continuation);
    Object getAgentModel(final int id, Continuation continuation);

}
