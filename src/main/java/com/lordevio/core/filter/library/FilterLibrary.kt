package com.lordevio.core.filter.library

/**
 * The graph's filter repository (AppModule builds it). Nothing asks it for anything yet: filters
 * come from the com.lordevio.core.items enums.
 */
class FilterLibrary
