/*
 * Reads contacts from the given cursor on a background thread and turns each phone number into a
 * ContactModel. For every row that has a phone number, it queries all phone rows of that contact
 * and sends one model per number to the listener on the UI thread through progress updates. When
 * the task finishes it notifies the listener, and when it finishes or is cancelled it closes the
 * passed-in cursor and clears its context, cursor and listener references.
 */
package com.welraro.zaplife.task

import android.content.Context
import android.database.Cursor
import android.os.AsyncTask
import android.provider.ContactsContract

import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.listener.TaskLoadListener
import com.welraro.zaplife.model.ContactModel

class ContactsLoadTask(context: Context, contactCursor: Cursor, taskLoadListener: TaskLoadListener) : AsyncTask<Void, Any, Void>() {

    private var listener: TaskLoadListener? = taskLoadListener
    private var contactCursor: Cursor? = contactCursor
    private var context: Context? = context

    override fun onProgressUpdate(vararg values: Any?) {
        super.onProgressUpdate(*values)
        listener?.onTaskLoadAddItemToDataList(values[0])
    }

    override fun doInBackground(vararg params: Void?): Void? {
        if (contactCursor != null) {
            // Checking isClosed on every pass ends the loop if the cursor gets closed, rather than
            // reading from a closed cursor.
            while (!contactCursor!!.isClosed && contactCursor!!.moveToNext()) {
                if (contactCursor!!.getInt(contactCursor!!.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER)) > 0) {
                    // This row's _ID is matched below against the phone table's CONTACT_ID.
                    val contactId = contactCursor!!.getString(contactCursor!!.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID))
                    // All phone numbers stored for this contact
                    val phoneCursor = context?.contentResolver?.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                        arrayOf(contactId),
                        null
                    )

                    if (phoneCursor != null) {
                        val name = contactCursor!!.getString(contactCursor!!.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                        val photoThumbUri = contactCursor!!.getString(contactCursor!!.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI))

                        // A contact with three numbers yields three models that share the same
                        // name and thumbnail.
                        while (phoneCursor.moveToNext()) {
                            val phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))

                            val contactModel = ContactModel(name, phoneNumber, photoThumbUri)
                            contactModel.phoneNumberForApi = AppHelper.getPhoneNumberForApiFromString(contactModel.phoneNumber!!)
                            // The model reaches onProgressUpdate on the UI thread, which forwards
                            // only its first value to the listener.
                            publishProgress(contactModel)
                        }

                        phoneCursor.close()
                    }
                }
            }
        }
        return null
    }

    /**
     * Cancellation only cleans up; onTaskLoadComplete is not called.
     */
    override fun onCancelled(result: Void?) {
        super.onCancelled(result)
        this.context = null
        if (contactCursor != null && !contactCursor!!.isClosed) {
            contactCursor!!.close()
        }
        contactCursor = null
        this.listener = null
    }

    override fun onPostExecute(result: Void?) {
        super.onPostExecute(result)

        listener?.onTaskLoadComplete()
        this.context = null
        if (contactCursor != null && !contactCursor!!.isClosed) {
            contactCursor!!.close()
        }
        contactCursor = null
        this.listener = null
    }
}
