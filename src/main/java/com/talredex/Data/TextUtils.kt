/*
 * Form-field checks: each is* method tests one input against a length range or a pattern, and
 * handleEditTextColor shows a result on an EditText. While the field has focus or the check
 * passes, the hint is grey and the error is cleared; otherwise the hint turns red and errorString
 * is shown. It returns boolCheck unchanged, so callers can combine the results of several fields.
 */
package com.talredex.Data

import android.graphics.Color
import android.util.Patterns
import android.widget.EditText

object TextUtils {

    val textColorHint = Color.parseColor("#9E9E9E")
    val textColorErrorHint = Color.parseColor("#D32F2F")

    fun handleEditTextColor(editText: EditText, hasFocus: Boolean, boolCheck: Boolean, errorString: String?): Boolean {
        if (hasFocus || boolCheck) {
            editText.setHintTextColor(textColorHint)
            editText.error = null
        } else {
            editText.setHintTextColor(textColorErrorHint)
            editText.error = errorString
        }
        return boolCheck
    }

    fun isEmailValid(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    fun isPasswordValidForLogin(password: String): Boolean = password.length in 8..32

    fun isPasswordValidForRegistration(password: String): Boolean = password.length in 8..32

    fun isRePasswordValid(password: String, rePassword: String): Boolean = rePassword.isNotEmpty() && rePassword == password

    /**
     * At least two words made of letters, dots, apostrophes or hyphens, separated by whitespace:
     * "Hana Adel" passes, "Hana" fails.
     */
    fun isFullNameValid(fullName: String): Boolean = fullName.trim().matches(Regex("[\\p{L}.'-]+(\\s+[\\p{L}.'-]+)+"))

    /**
     * An optional plus, then 8 to 15 digits: "01012345678", with 11 digits, passes.
     */
    fun isMobileNumberValid(mobileNumber: String): Boolean = mobileNumber.trim().matches(Regex("\\+?[0-9]{8,15}"))

    fun isNationalIdValid(nationalId: String): Boolean = nationalId.trim().matches(Regex("[0-9]+"))

    fun isTeamNameValid(teamName: String): Boolean = teamName.trim().length > 2
}
