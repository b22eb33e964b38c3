package net.obmetra.zdravo.habitizer_library.tasks;

/**
 * Host of an EmailAccValidationTask.
 */
public interface EmailAccValidationCallbacks {
	void onPreEmailValidation();

	void onEmailValidationProgressUpdate(int percent);

	void onEmailValidationCancel();

	void onPostEmailValidation(boolean succeed);
}
