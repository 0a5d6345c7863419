/*
 * Mutable, Serializable record of one entry with text, image, ordering, status and timestamp
 * fields. Every parameter has a default, so Kotlin also generates a no-argument constructor.
 */
package com.belsara.racar.model

import java.io.Serializable

/**
 * The created_at and updated_at timestamps are kept as raw strings and never parsed, and order_num
 * and status are plain Ints with no range check.
 */
data class StudyBannerModel(var content: String = "",
                            var created_at: String = "",
                            var href_id: String = "",
                            var id: Int = 0,
                            var image: String = "",
                            var order_num: Int = 0,
                            var status: Int = 0,
                            var subject_type: String = "",
                            var subject_type_name: String = "",
                            var type: String = "",
                            var updated_at: String = "") : Serializable
