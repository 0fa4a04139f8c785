/*
 * Converts a list of remote department models into UI department items, one per source element and
 * in the same order, by passing each one through a single DepartmentItemMapper created for the
 * call.
 */
package com.synevik.library.repository.models.mappers.departments

import com.synevik.library.repository.models.remote.departments.NDepartment
import com.synevik.library.ui.models.departments.DepartmentItem
import com.synevik.library.utils.Mapper

class DepartmentItemsListMapper : Mapper<List<NDepartment>, List<DepartmentItem>> {

    override suspend fun map(sourceModel: List<NDepartment>): List<DepartmentItem> {
        val departmentItemMapper = DepartmentItemMapper()

        // The list is presized to the source length, and an empty input gives an empty list.
        val departmentItemsList = ArrayList<DepartmentItem>(sourceModel.size)
        sourceModel.forEach {
            departmentItemsList.add(departmentItemMapper.map(it))
        }

        return departmentItemsList
    }
}
