package com.synevik.library.repository.models.mappers.departments

import com.synevik.library.repository.models.remote.departments.NDepartment
import com.synevik.library.ui.models.departments.DepartmentItem
import com.synevik.library.utils.Mapper

/** A department without a name is shown by its id. */
class DepartmentItemMapper : Mapper<NDepartment, DepartmentItem> {
    override suspend fun map(value: NDepartment): DepartmentItem =
        DepartmentItem(value.id, value.name ?: value.id.toString())
}
