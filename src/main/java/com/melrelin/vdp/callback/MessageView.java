package com.melrelin.vdp.callback;

public interface MessageView extends WebClientProvider {
    void showMessage(String title, String body, String buttonText);

    void showConfirm(String title, String body, boolean show);

    void setLoading(boolean isLoading);

    void hideProgress();

    void showError();
}
