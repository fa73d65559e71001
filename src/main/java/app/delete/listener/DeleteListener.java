package app.delete.listener;

/**
 * What DeleteImageDialog is handed as its host.
 */
public interface DeleteListener {
}
