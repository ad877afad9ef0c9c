/*
 * Lists the music inside one folder chosen on the filter screen. onCreate reads the Parcelable
 * folder and the scan duration, builds the list from the ViewModel's current music value, and
 * starts loading that folder's music on a background dispatcher. An observer on the same LiveData
 * then pushes each result into the adapter. The banner ad loaded into ad_Layout is released in
 * onDestroy.
 */
package com.fenvaro.music.base.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapters.FolderDetailAdapter
import model.Folder
import com.fenvaro.music.base.R
import app.player.util.AdManager
import viewmodel.ScanFilterFolderDetailViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ScanFilterFolderDetailActivity : AppCompatActivity() {
    private val viewModel: ScanFilterFolderDetailViewModel by lazy {
        ViewModelProvider(this)[ScanFilterFolderDetailViewModel::class.java]
    }
    lateinit var adapter: FolderDetailAdapter

    /**
     * This stays null when the "folder" extra is absent. In that case no load is started, and the
     * list keeps its initial contents.
     */
    private var folder: Folder? = null
    private var scanDuration = 0
    private lateinit var adView: ViewGroup

    /**
     * The extras must be read before setupList, because it starts the load that uses folder and
     * scanDuration. setupList must also run before observeData, whose observer uses the lateinit
     * adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupStatusBar()
        readIntentExtras()
        setupLayout()
        setupAdView()
        setupList()
        observeData()
    }

    override fun onDestroy() {
        super.onDestroy()
        AdManager.destroyBannerAd(this, adView)
    }

    private fun setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ResourcesCompat.getColor(resources, R.color.skin_status_bar_color, null)
            window.navigationBarColor = ResourcesCompat.getColor(resources, R.color.skin_status_bar_color, null)
        }
    }

    private fun readIntentExtras() {
        folder = intent.getParcelableExtra("folder")
        scanDuration = getIntent().getIntExtra(
            "scan_duration",
            0
        )
    }

    private fun setupLayout() {
        setContentView(R.layout.activity_scan_filter_folder_detail)
    }

    private fun setupAdView() {
        adView = findViewById(R.id.ad_Layout)
        // This looks up the same ad_Layout view that was just stored in adView, and onDestroy
        // passes that view back to the ad manager.
        AdManager.loadBannerAd(this, findViewById(R.id.ad_Layout))
    }

    private fun setupList() {
        findViewById<RecyclerView>(R.id.rvContent).layoutManager =
            LinearLayoutManager(this)
        // The ViewModel's music LiveData must already hold a value here, or the !! throws.
        adapter = FolderDetailAdapter(viewModel.getMusicList().value!!)
        findViewById<RecyclerView>(R.id.rvContent).adapter = adapter
        getFolderDetailData(this)
    }

    private fun observeData() {
        viewModel.getMusicList().observe(this) { list ->
            adapter.setData(list)
        }
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    private fun getFolderDetailData(context: Context) {
        lifecycleScope.launch(Dispatchers.Default) {
            // The load runs on Dispatchers.Default inside lifecycleScope, so it is cancelled when
            // the activity is destroyed.
            folder?.let {
                viewModel.loadFolderMusic(context, it, scanDuration)
            }

        }
    }

    companion object {
        /**
         * These keys must match readIntentExtras. The folder travels as a Parcelable extra, so
         * Folder must be Parcelable.
         */
        fun start(context: Context, folder: Folder, scanDuration: Int) {
            val intent = Intent(
                context,
                ScanFilterFolderDetailActivity::class.java
            )
            intent.putExtra("folder", folder)
            intent.putExtra(
                "scan_duration",
                scanDuration
            )
            context.startActivity(intent)
        }
    }
}
