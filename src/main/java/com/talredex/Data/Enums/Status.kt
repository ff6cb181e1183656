/*
 * Four result codes (OK, two error kinds and NoContent) with no numeric values.
 */
package com.talredex.Data.Enums

enum class Status {
    OK,
    InternalServerError,
    Error,
    NoContent,
}
