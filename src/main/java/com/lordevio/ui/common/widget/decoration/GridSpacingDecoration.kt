package com.lordevio.ui.common.widget.decoration

import com.lordevio.v3.project.widget.GridSpacingDecoration as ProjectGridSpacingDecoration

/**
 * Equal gaps between grid cells, rows as far apart as columns. The outer edges get no gap, the
 * only form the callers ask for (includeEdge = false).
 */
class GridSpacingDecoration(spanCount: Int, spacing: Int, includeEdge: Boolean = false) :
    ProjectGridSpacingDecoration(spanCount, spacing, spacing)
