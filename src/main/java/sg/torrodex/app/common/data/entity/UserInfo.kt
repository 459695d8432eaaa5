package sg.torrodex.app.common.data.entity

import app.util.AppUtils

/**
 * Class holding the info about the users
 */
class UserInfo {

    /**
     * Email address of user
     */
    var email: String? = null

    /**
     * User's first name
     */
    var firstName: String? = null
        /**
         * Outside this class firstName can only be set through setFirstName, which trims it.
         */
        private set

    fun setFirstName(firstName: String) {
        // Strips every char up to the space at both ends, control chars included, e.g. "\t Ann \n"
        // becomes "Ann". Unlike setLastName, a blank input is stored as "".
        this.firstName = firstName.trim { it <= ' ' }
    }

    /**
     * User's last name
     */
    var lastName: String? = null
        private set

    /**
     * Blank values are ignored and keep the current last name.
     */
    fun setLastName(lastName: String) {
        if (!AppUtils.isBlank(lastName)) {
            this.lastName = lastName.trim { it <= ' ' }
        }
    }

    /**
     * User's middle name
     */
    var middleName: String? = null
        private set

    fun setMiddleName(middleName: String) {
        // A blank input is stored as "", not ignored.
        this.middleName = middleName.trim { it <= ' ' }
    }

    /**
     * User's DOB
     */
    var dob: String? = null

    /**
     * User's country
     */
    var countryCode: String? = null

    /**
     * User's gender
     */
    var gender: String? = null

    /**
     * User's language
     */
    var language: String? = null

    /**
     * User's mobile number
     */
    var mobileNumber: String? = null

    /**
     * If user is verified or not
     */
    var isVerified: Boolean = false

    /**
     * User's title
     */
    var title: String? = null

    /**
     * User's sports
     */
    var sports: String? = null

    /**
     * User's levels
     */
    var levels: String? = null

    /**
     * User's targets
     */
    var targets: String? = null

    /**
     * User's other info
     */
    var aboutUser: String? = null

    /**
     * Number of followers of the user
     */
    var followersCount: Int = 0

    /**
     * Number of users the user follows
     */
    var followingCount: Int = 0

    /**
     * User's reputation
     */
    var reputation: Int = 0

    /**
     * Is event creator or not
     */
    var isEventCreator: Boolean = false

    /**
     * User's profile pic URL
     */
    var profilePicURL: String? = null

    /**
     * Assigns the names directly, so they are neither trimmed nor checked for blanks, unlike the
     * setters.
     */
    constructor(email: String, firstName: String?, lastName: String?, middleName: String?, dob: String?, countryCode: String?, gender: String?, language: String?, mobileNumber: String?) {
        this.email = email
        this.firstName = firstName
        this.lastName = lastName
        this.middleName = middleName
        this.dob = dob
        this.countryCode = countryCode
        this.gender = gender
        this.language = language
        this.mobileNumber = mobileNumber
    }

    /**
     * Leaves every field at its default: null strings, zero counts, false flags.
     */
    constructor() {}


}
