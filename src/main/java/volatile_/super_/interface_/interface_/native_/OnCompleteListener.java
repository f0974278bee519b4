package volatile_.super_.interface_.interface_.native_;

interface OnCompleteListener<TResult> {
    /**
     * Called once per enqueue when the queue drains, with the finished task.
     */
    void onComplete(Task<TResult> task);
}
