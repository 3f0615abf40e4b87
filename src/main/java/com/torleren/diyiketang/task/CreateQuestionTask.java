/*
 * Submits a new question with its subject, grade, reward, images, answer data and analysis. The
 * constructor stores nine values, and prepareRequest copies them into one JSON body under fixed
 * keys and queues it in phase 0. processResponseData signals success without reading the reply.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class CreateQuestionTask extends CouponHttpBaseTask{
	
	    private String mSubjectNo;
	    /**
	     * Kept as an int, so it is serialized as a JSON number while the other fields go out as
	     * strings.
	     */
	    private int mRewardCount;
	    private String mGrade;
	    private String mViewType;
	    private String mQuestionImages;
	    private  String mRightAnswer;
	    private String mAnalyze;
		private String mQuestionType;
		private String mAnswerType;
	    public CreateQuestionTask(String subjectNo,int rewardCount,String grade,
				String viewType, String questionImages,
				String rightAnswer, String analyze,String questionType,String answerType)
	    {
	        // Calls the base constructor with no task type.
	        super();
	        mSubjectNo = subjectNo;
	        mRewardCount = rewardCount;
	        mGrade = grade;
	        mViewType = viewType;
	        mQuestionImages = questionImages;
	        mRightAnswer = rightAnswer;
	        mAnalyze = analyze;
	        mQuestionType =  questionType;
			mAnswerType =  answerType;
	    }

	    @Override
	    protected void prepareRequest()
	    {
	        super.prepareRequest();


	        if (mPhase == 0)
	        {
	            CouponHttpRequest request = new CouponHttpRequest();
	            request.setApiNo(ApiNo.CREATE_QUESTION);
	            JSONObject jsonObject = new JSONObject();
	            jsonObject.put("subjectNo", mSubjectNo);
	            jsonObject.put("rewardCount", mRewardCount);
	            jsonObject.put("grade", mGrade);
	            jsonObject.put("viewType", mViewType);
	            // The images field is sent under the singular key "questionImage". The key, not
	            // the field name, is what the request carries.
	            jsonObject.put("questionImage", mQuestionImages);
	            jsonObject.put("rightAnswer",mRightAnswer);
	            jsonObject.put("analyze", mAnalyze);
	            jsonObject.put("questionType", mQuestionType);
	            jsonObject.put("answerType", mAnswerType);
	            request.setData(jsonObject.toString());
	            addRequest(request);
	        }
	    }

	    @Override
	    protected void processResponseData(CouponHttpResponse response)
	    {
	        // Any response that reaches this method counts as success, and the result payload is
	        // null.
	        notifyTaskCompleted(TaskResultCode.SUCCESS, null);
	    }
}
