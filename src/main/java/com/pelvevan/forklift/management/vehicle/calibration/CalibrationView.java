/*
 * Callbacks the calibration presenter invokes to report the loading state, the credential result,
 * and the outcome of the server start and stop commands.
 */
package com.pelvevan.forklift.management.vehicle.calibration;

import com.pelvevan.forklift.bean.AWSConfigBean;

public interface CalibrationView {
    void showLoadingProgress();

    void hideLoadingProgress();

    void onCredentialsFailed(String message);

    void onCredentialsSuccess(AWSConfigBean config);

    void onNotifyServerCommandFailed(String message);

    void onNotifyServerCommandSuccess();

    void stopCalibrationFailed(String message);

    void stopCalibrationSuccess();

}
