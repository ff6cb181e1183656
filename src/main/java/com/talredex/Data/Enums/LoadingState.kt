/*
 * Three load states: in progress, failed or succeeded, with no attached values.
 */
package com.talredex.Data.Enums

enum class LoadingState {
    Loading,
    Failed,
    Success
}
