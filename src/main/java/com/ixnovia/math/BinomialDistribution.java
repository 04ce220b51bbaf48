/*
 * Models a binomial distribution of N trials with success probability P. probabilityOfSuccess
 * computes the exact probability of X successes from factorials and powers, and
 * probabilityOfSuccessAtLeast sums those exact probabilities from X up to N. setTrials bounds N by
 * MAX_POPULATION.
 */
package com.ixnovia.math;

public class BinomialDistribution
{
// N is the number of trials
   int N;
   double P;
   int MAX_POPULATION = 100;

   public BinomialDistribution()
   {
      N = 1;
      P = 0.5;
   }

   public BinomialDistribution(int population, double probability) throws Exception
   {
      setTrials(population);
      setProbabilty(probability);
   }

   public void setTrials(int value) throws ArithmeticException
   {
      // Accepts 0 through MAX_POPULATION inclusive, so 100 passes while 101 or -1 throws.
      if (value > MAX_POPULATION || value < 0)
      {
         throw new ArithmeticException("Number of trials must be less than " + MAX_POPULATION);
      }
      N = value;
   }

   public void setProbabilty(double value) throws ArithmeticException
   {
      // TODO check max
      P = value;
   }

   public double probabilityOfSuccess(int X) throws Exception
   {
      if (X > N)
      {
         throw new ArithmeticException("Parameter is larger than the number of trials");
      }
      // Binomial coefficient, for example N=4, X=2 gives 24/(2*2)=6.
      double A = (factorial(N) / (factorial(X) * factorial(N - X)));
      double B = Math.pow(P, X) * Math.pow(1 - P, N - X);
      // Continuing N=4, X=2, P=0.5: B=0.25*0.25=0.0625, so the result is 6*0.0625=0.375.
      return (A * B);
   }

   public double probabilityOfSuccessAtLeast(int X) throws Exception
   {
      if (X > N)
      {
         throw new ArithmeticException(X + " is larger than the number of trials (" + N + ")");
      }
      double result = 0;
      // The N+1 bound makes the sum include the all-success case X=N.
      for (int i = X; i < (N + 1); i++)
      {
         result += probabilityOfSuccess(i);
      }
      return (result);
   }

   // computed in double so that factorials above 20! do not overflow
   private double factorial(int value) throws ArithmeticException
   {
      double result = 1;
      for (int i = 2; i < (value + 1); i++)
      {
         result *= i;
      }
      return (result);
   }
}
