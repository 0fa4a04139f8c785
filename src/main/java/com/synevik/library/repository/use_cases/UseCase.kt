package com.synevik.library.repository.use_cases

/**
 * Marks a class holding one piece of the library's business logic.
 */
interface UseCase
