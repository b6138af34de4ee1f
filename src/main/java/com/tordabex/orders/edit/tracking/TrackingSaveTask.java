/*
 * Saves a tracking number in the background and, when asked, changes the order status afterwards,
 * then turns the first response into user messages. The status change is sent only if the tracking
 * update came back without an error, so the list holds one or two responses. Progress is shown
 * before the requests are sent; once they finish, the progress is hidden and the tracking dialog
 * is dismissed.
 */
package com.tordabex.orders.edit.tracking;

import android.os.AsyncTask;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.ProductService;
import com.tordabex.connection.ApiResponse;

import java.util.ArrayList;

import org.json.JSONException;

class TrackingSaveTask extends AsyncTask<Void, Void, ArrayList<ApiResponse>> {

  final OrderTrackingPresenter presenter;

  final String newStatus;
  final String orderId;
  final String trackingNumber;
  final boolean notifyCustomer;
  final boolean changeStatus;

  TrackingSaveTask(final OrderTrackingPresenter presenter, final String orderId, final String trackingNumber,
      final boolean notifyCustomer, final boolean changeStatus, final String newStatus) {
    this.presenter = presenter;
    this.orderId = orderId;
    this.trackingNumber = trackingNumber;
    this.notifyCustomer = notifyCustomer;
    this.changeStatus = changeStatus;
    this.newStatus = newStatus;
  }

  @Override
  protected ArrayList<ApiResponse> doInBackground(Void[] parameters) {
    ArrayList<ApiResponse> responses = new ArrayList<>();
    responses.add(ProductService.getInstance().updateTrackNumber(orderId, trackingNumber,
        ((OrderTrackingFragment) presenter.view).getActivity(), notifyCustomer));
    // Only the tracking response is ever checked or reported to the user; the response from the
    // status change is returned but not read.
    if (changeStatus && !responses.get(0).hasError()) {
      responses.add(ProductService.getInstance().changeOrderStatus(orderId, newStatus,
          ((OrderTrackingFragment) presenter.view).getActivity()));
    }
    return responses;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    presenter.view.showSavingProgress();
  }

  @Override
  protected void onPostExecute(ArrayList<ApiResponse> responses) {
    // Returns without touching the UI when the presenter no longer has a view.
    if (presenter.view == null) {
      return;
    }

    presenter.view.hideSavingProgress();
    presenter.view.dismissTrackingDialog();

    // No message is shown for this result code
    if (responses.get(0).errorCode == ApiResponse.ERROR_CONNECTION) {
      return;
    }

    // A response with no data gets the try-again message; the checks below run only when data is
    // present.
    if (responses.get(0).data == null) {
      presenter.view.showMessage(presenter.resources.getString(R.string.err_saving_tracking_number_try));
    } else {
      try {
        // Checks run in order: a success value equal to the string "true" wins, then any non-empty
        // error text is shown as the server sent it, and otherwise a generic failure message
        // appears.
        if (responses.get(0).data.has("success") && responses.get(0).data.getString("success").equals("true")) {
          presenter.view.showMessage(presenter.resources.getString(R.string.saving_tracking_number_success));
        } else if (responses.get(0).data.has("error") && responses.get(0).data.getString("error").length() > 0) {
          presenter.view.showMessage(responses.get(0).data.getString("error"));
        } else {
          presenter.view.showMessage(presenter.resources.getString(R.string.err_saving_tracking_number));
        }
        // The mail error is checked apart from success, so a saved tracking number can be followed
        // by a second message about the e-mail.
        if (responses.get(0).data.has("mail_sent_error")
            && responses.get(0).data.getString("mail_sent_error").length() > 0) {
          String err = responses.get(0).data.getString("mail_sent_error");
          // Example: mail_sent_error "206" gives the e-mail error text, a space, 206, a colon and
          // the SMTP-settings hint; an unlisted code is shown with no hint.
          String mailError = presenter.resources.getString(R.string.email_sending_error) + " " + err;
          // Known mail error codes get a hint appended
          switch (err) {
            case "205":
              // Code 205 appends two hints, first the server port one and then the SMTP settings
              // one.
              mailError = mailError + ": " + presenter.resources.getString(R.string.err_invalid_server_port) + " "
                  + presenter.resources.getString(R.string.err_check_smtp_settings);
              break;
            case "206":
              mailError = mailError + ": " + presenter.resources.getString(R.string.err_check_smtp_settings);
              break;
            case "207":
              mailError = mailError + ": " + presenter.resources.getString(R.string.unknown_php_mail_error);
              break;
            case "208":
              mailError = mailError + ": " + presenter.resources.getString(R.string.err_check_smtp_settings);
              break;
            default:
              break;
          }
          presenter.view.showMessage(mailError);
        }
      } catch (JSONException e) {
        // A JSON error stops any messages not yet shown; messages already shown stay on screen.
        com.tordabex.utils.Logger.error(e);
      }
    }
  }
}
