/*
 * Accumulates totals for a set of transactions: an amount and a count each for submitted, pending,
 * rejected, completed and cancelled items, plus counts of failed, warning and info results.
 * Amounts and counts are changed by separate calls, so a pair stays in step only if the caller
 * makes both calls for each item. The has... methods test the counts against zero, and merge folds
 * the counts of another summary into this one.
 */
package ebank.applet.transfer;

public class TransactionResultSummary
{
    /**
     * Amounts are summed as doubles with +=, so totals carry binary rounding; for example, adding
     * 0.1 and then 0.2 gives 0.30000000000000004.
     */
    private double submittedAmount = 0;
    private int submittedCount = 0;
    private double pendingAmount = 0;
    private int pendingCount = 0;
    private double rejectedAmount = 0;
    private int rejectedCount = 0;
    private double completedAmount = 0;
    private int completedCount = 0;
    private double cancelledAmount = 0;
    private int cancelledCount = 0;
    private int failedCount = 0;
    private int warningCount = 0;
    private int infoCount = 0;

    // *** AMOUNTS ***
    public void addSubmittedAmount(double amount)
    {
        this.submittedAmount += amount;
    }

    public int getSubmittedCount()
    {
        return submittedCount;
    }

    public void incrementSubmittedCount()
    {
        this.submittedCount++;
    }

    public void addPendingAmount(double amount)
    {
        this.pendingAmount += amount;
    }

    public int getPendingCount()
    {
        return pendingCount;
    }

    public void incrementPendingCount()
    {
        this.pendingCount++;
    }

    public void addRejectedAmount(double amount)
    {
        this.rejectedAmount += amount;
    }

    public void incrementRejectedCount()
    {
        this.rejectedCount++;
    }

    public void addCompletedAmount(double amount)
    {
        this.completedAmount += amount;
    }

    public void incrementCompletedCount()
    {
        this.completedCount++;
    }

    public void addCancelledAmount(double amount)
    {
        this.cancelledAmount += amount;
    }

    public void incrementCancelledCount()
    {
        this.cancelledCount++;
    }

    // *** FAILED ***
    public int getFailedCount()
    {
        return failedCount;
    }

    public void incrementFailedCount()
    {
        this.failedCount++;
    }

    // *** WARNINGS ***
    public int getWarningCount()
    {
        return warningCount;
    }

    public void incrementWarningCount()
    {
        this.warningCount++;
    }

    // *** INFORMATION ***
    public int getInfoCount()
    {
        return infoCount;
    }

    public void incrementInfoCount()
    {
        this.infoCount++;
    }

    // *** SIMPLE ACCESS ***
    public boolean hasCompleted()
    {
        // Only the count is tested, so adding a completed amount without incrementing the count
        // leaves this false.
        return completedCount > 0;
    }

    public boolean hasSubmitted()
    {
        return submittedCount > 0;
    }

    public boolean hasCancelled()
    {
        return cancelledCount > 0;
    }

    public boolean hasFailed()
    {
        return failedCount > 0;
    }

    public boolean hasWarning()
    {
        return warningCount > 0;
    }

    public boolean hasInfo()
    {
        return infoCount > 0;
    }

    // *** MERGE ***
    public void merge(TransactionResultSummary summary)
    {
        // A null summary is ignored and leaves this one unchanged.
        if (summary != null)
        {
            // Only the warning, failed and info counts are added; the other summary's amounts and
            // its submitted, pending, rejected, completed and cancelled counts are not carried
            // over.
            this.warningCount += summary.warningCount;
            this.failedCount += summary.failedCount;
            this.infoCount += summary.infoCount;
        }
    }
}
